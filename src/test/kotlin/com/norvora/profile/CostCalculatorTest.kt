/*
 * Drives the cost calculator end to end on a signed-out dashboard. openCalculator reaches the
 * fragment through the menu, and pickPlace and slide stand in for the place picker and the
 * sliders; results are read from the output screen and from the stub backend. The postcode and
 * sliders act on the fragment that openCalculator returns, so it must run first. One test follows
 * the happy path into a call-back request, and the other two walk the refusals in the order the
 * app checks them.
 */
package com.norvora.profile

import android.app.Activity
import android.content.Intent
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.material.slider.Slider
import com.norvora.R
import com.norvora.stubs.backend.int
import com.norvora.stubs.backend.objects
import com.norvora.stubs.backend.str
import com.norvora.ui.activities.CostCalculatorOutputActivity
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.RequestCallBackActivity
import com.norvora.ui.fragments.CostCalculatorFragment
import com.norvora.testing.type
import com.norvora.testing.text
import com.norvora.testing.message
import com.norvora.dashboard.screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The cost calculator and its result, and a call back requested from them; signed out, as anyone may. */
class CostCalculatorTest : DashboardMenuTest() {

    private fun openCalculator(): Pair<DashboardActivity, CostCalculatorFragment> {
        val dashboard = openDashboard(signedIn = false)
        dashboard.menu(R.id.menu_cost_calculator)
        // Menu navigation finishes asynchronously, and the cast on the next line relies on this
        // wait having seen the fragment.
        idleUntil { dashboard.screen() is CostCalculatorFragment }
        return dashboard to dashboard.screen() as CostCalculatorFragment
    }

    /** The postcode field opens the place picker; the test plays it, answering with [name]. */
    private fun DashboardActivity.pickPlace(name: String) {
        click(R.id.et_cost_user_post_code)
        // Started intents are drained one by one until the place picker's, so earlier ones such as
        // permission requests are passed over; first throws if no picker was started.
        val picker = generateSequence { shadowOf(this).nextStartedActivity }
            .first { it.component?.className == AutocompleteActivity::class.java.name }
        // The result is delivered as the picker would return it: a Place carrying only a display
        // name, so the fragment takes that name as the postcode.
        shadowOf(this).receiveResult(picker, Activity.RESULT_OK,
            Intent().putExtra(Autocomplete.EXTRA_PLACE, Place.builder().setDisplayName(name).build()))
        idleUntil { true }
    }

    /** The user drags a slider to [value] and lets go. */
    private fun CostCalculatorFragment.slide(id: Int, value: Float) {
        val slider = requireView().findViewById<Slider>(id)
        slider.value = value
        // Assigning value in code fires no touch callbacks, so the fragment's own
        // onStopTrackingTouch is called to make it read the new position.
        onStopTrackingTouch(slider)
    }

    /**
     * The call-back requests held by the stub backend, read fresh on each call.
     */
    private fun callBacks() = backend.state.list("callback_requests").objects()

    @Test
    fun costOfCareEstimatedThenACallBackRequested() {
        val (dashboard, calculator) = openCalculator()
        dashboard.pickPlace("LS6 3HN")
        dashboard.click(R.id.r_btn_cost_radio_hourly)
        calculator.slide(R.id.sd_cost_hours_selector, 20f)
        calculator.slide(R.id.sd_cost_weeks_selector, 4f)
        dashboard.click(R.id.btn_cost_calculate)

        // hourly care at £18.50-£26.00 an hour: on average £22.25, for 80 hours
        val result = awaitActivity(dashboard, CostCalculatorOutputActivity::class.java)
        assertEquals("Hourly care", result.text(R.id.tv_title))
        assertEquals("Hourly care for 20 hours a week over 4 weeks near LS6 3HN", result.text(R.id.tv_cost_output_description_top))
        // 20 hours a week over 4 weeks is 80 hours, and 80 × £22.25 is £1780.00, so the total is
        // the average rate times the hours.
        assertEquals("£1780.00", result.text(R.id.tv_cost_total_range_cost))
        assertEquals("£22.25", result.text(R.id.tv_estimated_cost_hour_value))

        result.click(R.id.btn_request_call_back)
        val callBack = awaitActivity(result, RequestCallBackActivity::class.java)
        callBack.type(R.id.et_first_name, "Ruth")
        callBack.type(R.id.et_last_name, "Ellis")
        callBack.type(R.id.et_email, "ruth.ellis@example.com")
        callBack.type(R.id.et_mobile_number, "07400123456")
        callBack.click(R.id.rb_overnight)
        callBack.type(R.id.et_post_code_care_required, "LS6 3HN")
        callBack.click(R.id.check_terms_condition)
        callBack.click(R.id.btn_request_call_back)
        // The request screen finishes itself once the request is sent, and only then are the toast
        // and the stored row checked.
        idleUntil { callBack.isFinishing }
        assertEquals("Thank you, Ruth. Our care team will call you back within one working day.", toast())
        // single fails unless exactly one request was stored.
        val request = callBacks().single()
        assertEquals("Ellis", request.str("last_name"))
        assertEquals("ruth.ellis@example.com", request.str("email"))
        assertEquals("07400123456", request.str("mobile_number"))
        // The overnight radio button is asserted to arrive as care_type 2.
        assertEquals(2, request.int("care_type"))
    }

    @Test
    fun calculationNeedsAUkPostcodeAndACareType() {
        val (dashboard, _) = openCalculator()
        dashboard.click(R.id.btn_cost_calculate)
        // With nothing entered, the postcode is the first check.
        assertEquals(dashboard.getString(R.string.msg_enter_postcode), toast())
        dashboard.pickPlace("Dublin")
        dashboard.click(R.id.btn_cost_calculate)
        // Once a place is picked, the care type is checked next; the local check accepts any place
        // name, here Dublin.
        assertEquals(dashboard.getString(R.string.msg_enter_select_care_type), toast())
        // startedClasses drains the started intents, so it sees only those started since the last
        // drain.
        assertTrue(CostCalculatorOutputActivity::class.java.name !in dashboard.startedClasses())

        // the server refuses a place that is no UK postcode
        dashboard.click(R.id.r_btn_cost_radio_live)
        dashboard.click(R.id.btn_cost_calculate)
        // Both local checks pass now, so this refusal comes back from the server as an alert
        // rather than a toast.
        assertEquals("Please enter a valid UK postcode.", awaitAlert().message)
        assertTrue(CostCalculatorOutputActivity::class.java.name !in dashboard.startedClasses())
    }

    @Test
    fun callBackNeedsANameAMobileAndTheTerms() {
        val (dashboard, _) = openCalculator()
        dashboard.click(R.id.btn_request_call_back)
        val callBack = awaitActivity(dashboard, RequestCallBackActivity::class.java)
        // Each call presses send and expects the toast for the next missing field, so the calls
        // below also pin down the order of the checks.
        fun refusedWith(message: Int) {
            callBack.click(R.id.btn_request_call_back)
            assertEquals(callBack.getString(message), toast())
        }
        refusedWith(R.string.msg_enter_first_name)
        callBack.type(R.id.et_first_name, "Ruth")
        refusedWith(R.string.msg_enter_last_name)
        callBack.type(R.id.et_last_name, "Ellis")
        refusedWith(R.string.msg_enter_mobile)
        callBack.type(R.id.et_mobile_number, "07400123456")
        // The email was never typed, yet the next refusal is about the terms, so an empty email
        // does not stop the request before that check.
        refusedWith(R.string.terms_and_conditions)
        // After every refusal, nothing reached the backend and the screen stayed open.
        assertTrue(callBacks().isEmpty())
        assertTrue(!callBack.isFinishing)
    }
}
