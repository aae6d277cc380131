/*
 * Exercises the profile editor against the stub backend and SharedPref. profileTab loads the
 * signed-in dashboard's profile so that its cached values exist, and editor builds the editor from
 * the intent the app started, then waits for its country lists. Each test types, saves and reads
 * back both the backend row for user 501 and the cached preferences. Saves that need more go
 * through a second screen whose result the test hands back by hand: the OTP screen for a changed
 * mobile, and the agreement that asked for the address.
 */
package com.norvora.profile

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norvora.R
import com.norvora.account.alertText
import com.norvora.account.awaitAlert
import com.norvora.testing.AppTest
import com.norvora.testing.click
import com.norvora.testing.press
import com.norvora.account.started
import com.norvora.testing.type
import com.norvora.base.utils.SharedPref
import com.norvora.dashboard.openDashboard
import com.norvora.stubs.backend.int
import com.norvora.stubs.backend.obj
import com.norvora.stubs.backend.str
import com.norvora.ui.activities.AgreementDetailActivity
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.EditUserProfileActivity
import com.norvora.ui.activities.OTPAutoFetchActivity
import com.norvora.testing.signInAsAlice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** The profile editor, opened from the dashboard's edit menu or by a screen that needs the address. */
class EditProfileTest : AppTest() {

    /**
     * A getter, so each use reads the current row for user 501 from the backend; the !! fails the
     * test if the row is missing.
     */
    private val alice get() = backend.state.user(501)!!

    /** The profile tab, loaded (it caches the values the editor starts from). */
    private fun profileTab(): DashboardActivity {
        val dashboard = openDashboard()
        dashboard.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.nav_profile
        // Waits for both the shown email and the dashboard's user data, since the editor's
        // starting values come from what this load caches.
        idleUntil { dashboard.findViewById<TextView?>(R.id.tv_email)?.text?.isNotEmpty() == true && dashboard.getUserData().data != null }
        return dashboard
    }

    /** The editor, started with the intent the app made, once its country lists have loaded. */
    private fun editor(request: Intent = started(EditUserProfileActivity::class.java)): EditUserProfileActivity {
        val edit = Robolectric.buildActivity(EditUserProfileActivity::class.java, request).setup().get()
        // A count above one means each country spinner holds more than a single entry, which is
        // taken as its list having loaded.
        idleUntil { (edit.spinner(R.id.sp_nationality).adapter?.count ?: 0) > 1 && (edit.spinner(R.id.sp_residence).adapter?.count ?: 0) > 1 }
        return edit
    }

    /** Signed in, the dashboard's edit menu on the profile tab opens the editor. */
    private fun editFromDashboard(): EditUserProfileActivity {
        signInAsAlice()
        profileTab().findViewById<TextView>(R.id.tv_dashboard_edit).performClick()
        return editor()
    }

    private fun Activity.spinner(id: Int) = findViewById<Spinner>(id)

    private fun Activity.choose(id: Int, title: String) {
        val spinner = spinner(id)
        // Selects the first item whose text equals title; first throws when no item matches, which
        // fails the test.
        spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it).toString() == title })
    }

    @Test
    fun editMenuSavesTheProfileAndCachesIt() {
        val edit = editFromDashboard()
        assertEquals("Alice", edit.findViewById<EditText>(R.id.et_first_name).text.toString())
        assertEquals("British", edit.spinner(R.id.sp_nationality).selectedItem.toString())
        assertEquals("Self-funded", edit.spinner(R.id.sp_type_funding).selectedItem.toString())

        edit.type(R.id.et_first_name, "Alicia")
        edit.type(R.id.et_city, "York")
        edit.choose(R.id.sp_nationality, "Irish")
        edit.click(R.id.btn_update_profile)
        idleUntil { edit.isFinishing }

        assertEquals("Alicia", alice.str("first_name"))
        assertEquals("York", alice.str("city"))
        // Picking Irish by its title stores the code IE, both on the backend and in the
        // nationalityKey preference.
        assertEquals("IE", alice.str("nationality"))
        assertEquals("Alicia", SharedPref.read("firstName", ""))
        assertEquals("IE", SharedPref.read("nationalityKey", ""))
    }

    @Test
    fun aChangedMobileIsSavedOnceItsCodeIsVerified() {
        // With this flag on the user row, a changed mobile must be verified by code before it is
        // saved.
        alice.addProperty("is_otp_verification_required", true)
        val edit = editFromDashboard()
        edit.type(R.id.et_mobile, "07700900321")
        edit.click(R.id.btn_update_profile)

        val request = started(OTPAutoFetchActivity::class.java)
        assertEquals("07700900321", request.getStringExtra("mobileNo"))
        // Until the code is verified, the backend still holds the old mobile.
        assertEquals("07700900123", alice.str("mobile"))
        val otp = Robolectric.buildActivity(OTPAutoFetchActivity::class.java, request).setup().get()
        // The code the backend last issued for this account is entered, and the OTP screen then
        // finishes by itself.
        otp.findViewById<PinEntryEditText>(R.id.et_otp).setText(backend.lastOtp("alice.morgan@example.com"))
        idleUntil { otp.isFinishing }
        // The OTP screen's result code and intent are handed to the editor as its activity result,
        // and only then does the editor save and finish.
        shadowOf(edit).receiveResult(request, shadowOf(otp).resultCode, shadowOf(otp).resultIntent)
        idleUntil { edit.isFinishing }

        assertEquals("07700900321", alice.str("mobile"))
        assertEquals("07700900321", SharedPref.read("mobile", ""))
    }

    /** An agreement approved without an address: the editor (about section hidden) saves it and tells the agreement to go on. */
    @Test
    fun addressAskedForByAnAgreementIsSavedAndReported() {
        signInAsAlice()
        // A blank first address line makes approving the agreement ask for the address.
        alice.addProperty("address_line1", "")
        profileTab()
        val agreement = Robolectric.buildActivity(AgreementDetailActivity::class.java,
            AgreementDetailActivity.launchAgreementDetailActivity(app, 301, "", 0, false)).setup().get()
        idleUntil { agreement.findViewById<TextView>(R.id.tv_user_name).text.isNotEmpty() }
        agreement.click(R.id.btn_approve_agreement)
        // Pressing the alert's positive button leads to the editor.
        awaitAlert(agreement).press()

        val request = started(EditUserProfileActivity::class.java)
        val edit = editor(request)
        assertFalse(edit.findViewById<EditText>(R.id.et_mobile).isShown)
        edit.type(R.id.et_street_address, "14 Orchard Road")
        edit.click(R.id.btn_update_profile)
        idleUntil { edit.isFinishing }
        assertEquals("14 Orchard Road", alice.str("address_line1"))
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        // The editor returns RESULT_OK with ADDRESS_FIELDS_FILLING set, which the agreement
        // receives next.
        assertTrue(shadowOf(edit).resultIntent.getBooleanExtra("ADDRESS_FIELDS_FILLING", false))

        shadowOf(agreement).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        // Given that result, the agreement completes the approval, seen when its backend row
        // reaches status 3.
        idleUntil { backend.state.first("agreements", "id", 301)!!.int("status") == 3 }
    }

    @Test
    fun fieldRulesPlaceholdersAndTheAgeLimitStopTheSave() {
        alice.addProperty("is_otp_verification_required", true)
        val edit = editFromDashboard()
        // Presses update and returns the alert's text, so each refusal is read from an alert.
        fun refusal() = edit.click(R.id.btn_update_profile).let { alertText(edit) }
        // The expected text is the field's own message, set into the shared
        // validation_error_messages format.
        fun rule(message: Int) = edit.getString(R.string.validation_error_messages, edit.getString(message))

        listOf(
            Triple(R.id.et_first_name, "", R.string.enter_first_name),
            Triple(R.id.et_last_name, "Mørgan", R.string.enter_last_name),
            Triple(R.id.et_street_address, "1".repeat(51), R.string.enter_street_address),
            Triple(R.id.et_city, "L", R.string.enter_city),
            Triple(R.id.et_post_code, "LS6", R.string._enter_post_code),
            Triple(R.id.et_post_code_care_seeker, "LS", R.string.enter_post_code_where_case_is_required),
            Triple(R.id.et_mobile, "", R.string.mobile_number),
        ).forEach { (field, bad, message) ->
            val good = edit.findViewById<EditText>(field).text.toString()
            // The field's good value was read just before this and is typed back after the check,
            // so each case fails only on its own rule.
            edit.type(field, bad)
            assertEquals(rule(message), refusal())
            edit.type(field, good)
        }

        edit.choose(R.id.sp_nationality, "0")
        assertEquals(edit.getString(R.string.no_country), refusal())
        // Traced in order: nationality on the 0 item alone gives no_country; both on 0 gives
        // no_country_residence; British with residence still on 0 gives no_residence.
        edit.choose(R.id.sp_residence, "0")
        assertEquals(edit.getString(R.string.no_country_residence), refusal())
        edit.choose(R.id.sp_nationality, "British")
        assertEquals(edit.getString(R.string.no_residence), refusal())
        edit.choose(R.id.sp_residence, "United Kingdom")

        edit.choose(R.id.sp_type_funding, "Other")
        // Choosing Other reveals the other-funding field, and the save is refused while that field
        // is empty.
        idleUntil { edit.findViewById<EditText>(R.id.et_other_type_funding).isShown }
        assertEquals(edit.getString(R.string.enter_other_type_funding), refusal())
        edit.choose(R.id.sp_type_funding, "Self-funded")

        // no birth date under 18 years can be picked
        edit.click(R.id.et_birth_date)
        val latest = (ShadowDialog.getLatestDialog() as DatePickerDialog).datePicker.maxDate
        val birthday = Calendar.getInstance().apply { add(Calendar.YEAR, -18) }
        // The picker's latest allowed date must lie between two days before and one day after the
        // date eighteen years ago, so no birth date under 18 can be chosen.
        assertTrue(latest < birthday.timeInMillis + 24 * 3600_000L && latest > birthday.timeInMillis - 2 * 24 * 3600_000L)
        ShadowDialog.getLatestDialog().dismiss()
        // None of the refusals above saved anything.
        assertEquals("Alice", alice.str("first_name"))

        // too many codes asked for: the new mobile is not verified and the app goes back to the dashboard
        repeat(5) { backend.state.list("otp_sends").add(obj("user_id" to 501, "mobile" to "07700900321", "at" to System.currentTimeMillis())) }
        // With five code sends recorded just now for user 501, the backend refuses the next
        // request for a code.
        edit.type(R.id.et_mobile, "07700900321")
        assertEquals("You have asked for too many codes. Please try again in an hour.", refusal())
        // After that refusal the app starts the dashboard and closes the editor, and the stored
        // mobile stays unchanged.
        started(DashboardActivity::class.java)
        assertTrue(edit.isFinishing)
        assertEquals("07700900123", alice.str("mobile"))
    }
}
