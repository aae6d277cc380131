/*
 * Tests the job post's three steps as a guest, refusing bad input. Each test reaches
 * PostNewJobActivity from the dashboard's need entry and drives its pages with the shared screen
 * helpers. Refusals are read either from a field's error or from the alert that alertText waits
 * for and dismisses. The view pager's currentItem is the check that a refused step stays where it
 * was. The last test submits with an email the backend already holds, then checks the saved job
 * and that the dialog's button leads to sign-in.
 */
package com.norvora.jobs

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.google.android.material.chip.ChipGroup
import com.norvora.R
import com.norvora.stubs.backend.int
import com.norvora.ui.activities.ActivityPostJobsDialog
import com.norvora.ui.activities.JobDetailsActivity
import com.norvora.ui.activities.PostNewJobActivity
import com.norvora.ui.activities.UserLoginActivity
import com.norvora.ui.fragments.JobDetailsFragment
import com.norvora.ui.fragments.PostNewJobOneFragment
import com.norvora.ui.fragments.PostNewJobTwoFragment
import com.norvora.testing.AppTest
import com.norvora.testing.idleMain
import com.norvora.testing.click
import com.norvora.testing.text
import com.norvora.testing.started
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** The job post's rules: each step refuses bad input and stays; a guest whose email has an account is sent to sign in. */
class PostJobRulesTest : AppTest() {

    /**
     * No sign-in is done first, unlike the signed-in post tests, so the flow runs with the guest
     * details section on step three.
     */
    private fun guestPostScreen(): PostNewJobActivity {
        val dashboard = dashboard()
        // The entry view may exist only after the dashboard's start-up work finishes, so the test
        // polls for it before clicking.
        idleUntil { dashboard.findViewById<TextView>(R.id.tv_tell_us_your_need) != null }
        dashboard.click(R.id.tv_tell_us_your_need)
        // open builds the activity from the intent the click started, so the click must come
        // first.
        return open(dashboard, PostNewJobActivity::class.java)
    }

    /**
     * Works on the most recently shown dialog, so it must follow the click that opened a date
     * picker; Calendar.add rolls over months, e.g. day 28 of a 30-day month plus 10 gives day 8 of
     * the next.
     */
    private fun pickDate(daysAhead: Int) {
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, daysAhead) }
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the picker's listener write the chosen date into its field before the next step
        // reads it.
        idleMain()
    }

    @Test
    fun stepsOneAndTwoRefuseBadInput() {
        val post = guestPostScreen()
        post.page<PostNewJobOneFragment>().apply {
            // With every field empty, one Next sets an error on all three required fields at once
            // rather than stopping at the first.
            click(R.id.btnNext)
            assertEquals(text(R.string.error_first_name), find<EditText>(R.id.et_tuyn_first_name_care).error)
            assertEquals(text(R.string.error_surname), find<EditText>(R.id.et_tuyn_last_name_care).error)
            assertEquals(text(R.string.error_post_code_care_required), find<EditText>(R.id.et_tuyn_postcode).error)
            assertEquals(0, post.viewPager.currentItem)
        }
        // A postcode that fails the format check is reported by alert, not as a field error.
        post.stepOne(postCode = "not a postcode")
        assertTrue(alertText().contains(text(R.string.err_post_code)))
        assertEquals(0, post.viewPager.currentItem)
        // The default arguments hold a valid postcode, so the pager moves on to page 1.
        post.stepOne()
        assertEquals(1, post.viewPager.currentItem)

        // The same fragment is kept because step two is retried several times below.
        val two = post.page<PostNewJobTwoFragment>()
        // 169 is one more than the 168 hours in a week, and 0 is below the minimum; both leave the
        // page in place.
        post.stepTwo("169")
        assertEquals(text(R.string.msg_max_hours_168), alertText())
        post.stepTwo("0")
        assertEquals(text(R.string.msg_min_hours), alertText())
        two.find<ChipGroup>(R.id.chip_required_care).getChildAt(1).performClick() // waking nights
        two.type(R.id.edNightsWeek, "8")
        two.click(R.id.btnNext)
        assertEquals(text(R.string.msg_max_weeks_7), alertText())
        two.type(R.id.edNightsWeek, "")

        // The start date is set 10 days ahead and the fixed-period end 5 days ahead, so the end
        // falls before the start.
        two.find<ChipGroup>(R.id.chip_care_start).getChildAt(2).performClick() // on a specific date
        two.click(R.id.et_selected_date)
        pickDate(10)
        two.click(R.id.rb_care_fixed_period)
        two.click(R.id.et_fixed_period_end_date)
        pickDate(5)
        two.click(R.id.btnNext)
        assertEquals(text(R.string.end_date_and_select_date_validation_msg), alertText())
        assertEquals(1, post.viewPager.currentItem)
        two.type(R.id.edNightsWeek, "3") // a filled panel does not skip the date order
        two.click(R.id.btnNext)
        assertEquals(text(R.string.end_date_and_select_date_validation_msg), alertText())

        // Moving the end to 20 days ahead puts it after the 10-day start; with nights filled the
        // step passes to page 2.
        two.click(R.id.et_fixed_period_end_date)
        pickDate(20)
        two.type(R.id.edNightsWeek, "3")
        two.click(R.id.btnNext)
        assertEquals(2, post.viewPager.currentItem)
    }

    @Test
    fun stepThreeRefusesIncompleteGuestDetails() {
        val post = guestPostScreen()
        post.stepOne()
        post.stepTwo()
        post.stepThree().apply {
            val funding = find<Spinner>(R.id.sp_type_funding)
            funding.setSelection(funding.count - 1) // "Other"
            // Runs the spinner's selection callback so "Other" takes effect before submitting.
            idleMain()
            click(R.id.btnSubmit)
            // The funding message comes first even though every guest field is still empty, so the
            // funding check runs before the guest details.
            assertEquals(text(R.string.enter_other_type_funding), alertText())

            type(R.id.et_other_type_funding, "Family trust")
            type(R.id.et_tuyn_first_name, "Nia")
            type(R.id.et_tuyn_last_name, "Evans")
            type(R.id.et_tuyn_mobile_number, "07700900789")
            type(R.id.et_tuyn_email_id, "nia.evans@")
            click(R.id.btnSubmit)
            // The email is malformed, yet the password refusal is shown, so the password is
            // checked before the email.
            assertEquals(text(R.string.password_requried), alertText())

            type(R.id.et_tuyn_password, "Secret123")
            click(R.id.btnSubmit)
            assertTrue(alertText().contains(text(R.string.err_email)))

            type(R.id.et_tuyn_email_id, "nia.evans@example.com")
            click(R.id.btnSubmit)
            // With every field valid and the terms unticked, submit is refused again.
            assertEquals(text(R.string.terms_and_conditions), alertText())
            assertTrue(generateSequence { shadowOf(post).nextStartedActivity }
                .none { it.component?.className == JobDetailsActivity::class.java.name })

            find<CheckBox>(R.id.check_terms_condition).isChecked = true
            click(R.id.btnSubmit)
        }
        // After the terms are ticked, the preview's request carries funding type 4 and the typed
        // text for "Other".
        val preview = open(post, JobDetailsActivity::class.java)
        assertEquals(4, preview.mTellUsYourNeedRequest.fundingTypeId)
        assertEquals("Family trust", preview.mTellUsYourNeedRequest.fundingOtherText)
    }

    @Test
    fun guestWhoseEmailHasAnAccountIsSentToSignIn() {
        val post = guestPostScreen()
        post.stepOne()
        post.stepTwo()
        post.stepThree().apply {
            type(R.id.et_tuyn_first_name, "Alice")
            type(R.id.et_tuyn_last_name, "Morgan")
            // The backend already holds an account for this email.
            type(R.id.et_tuyn_email_id, "alice.morgan@example.com")
            type(R.id.et_tuyn_mobile_number, "07700900123")
            type(R.id.et_tuyn_password, "anything")
            find<CheckBox>(R.id.check_terms_condition).isChecked = true
            click(R.id.btnSubmit)
        }
        val preview = open(post, JobDetailsActivity::class.java)
        val details = preview.supportFragmentManager.fragments.filterIsInstance<JobDetailsFragment>().first()
        // The preview fills its title after loading, so the test waits for any text before
        // submitting.
        idleUntil { details.find<TextView>(R.id.tv_job_posted_title).text.isNotEmpty() }
        details.click(R.id.btn_job_submit)
        val shared = open(preview, ActivityPostJobsDialog::class.java)
        assertEquals(text(R.string.label_sharing_your_requirement), shared.findViewById<TextView>(R.id.tv_text).text.toString())
        // The newest row of user 501 by id is taken because that user already has jobs; this post
        // is saved with status 3, not the 2 a signed-in post gets.
        assertEquals(3, backend.state.where("jobs", "user_id", 501).maxByOrNull { it.int("id") }!!.int("status"))

        assertEquals(text(R.string.login), shared.findViewById<Button>(R.id.btnSubmit).text.toString())
        shared.click(R.id.btnSubmit)
        // started is called for its check that the dialog's button launched the sign-in screen.
        started(shared, UserLoginActivity::class.java)
    }
}
