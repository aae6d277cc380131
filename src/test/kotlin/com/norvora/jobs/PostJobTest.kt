/*
 * Tests posting a job from start to finish. Each test runs the three steps, opens the preview from
 * the intent the post screen started, submits it, then opens the dialog the preview started; every
 * screen is built with open from the one before, so each starting click must come first. The
 * backend's rows are checked for the saved answers, and the intent the dialog's button starts is
 * checked for what the dashboard receives. The cases are a signed-in post, a guest post that
 * creates an account, a post from a carer invitation, and the dialog built straight from its
 * launch helper.
 */
package com.norvora.jobs

import android.content.DialogInterface
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.view.children
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.Gson
import com.norvora.R
import com.norvora.base.utils.Constants
import com.norvora.base.utils.SharedPref
import com.norvora.stubs.backend.int
import com.norvora.stubs.backend.str
import com.norvora.ui.activities.ActivityPostJobsDialog
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.JobDetailsActivity
import com.norvora.ui.activities.PostNewJobActivity
import com.norvora.ui.fragments.JobDetailsFragment
import com.norvora.ui.fragments.PostNewJobOneFragment
import com.norvora.ui.model.InviteToJobFlowModel
import com.norvora.testing.AppTest
import com.norvora.testing.click
import com.norvora.testing.alert
import com.norvora.testing.press
import com.norvora.testing.text
import com.norvora.testing.started
import com.norvora.testing.signInAsAlice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Post a job in three steps, preview it, submit it, and land on the carer list filtered from the answers. */
class PostJobTest : AppTest() {

    /** The labels the job's details show under its title (care type, languages, needs). */
    private fun JobDetailsFragment.bubbles() = find<ChipGroup>(R.id.chip_items).children.map { (it as TextView).text.toString() }.toList()

    /** From the dashboard's jobs tab: Alice posts hourly care, sees the preview, submits, and the carers are filtered. */
    @Test
    fun signedInClientPostsAJob() {
        // Signing in before the dashboard opens makes the jobs tab and the post belong to user
        // 501.
        signInAsAlice()
        val dashboard = dashboard().apply { openTab(R.id.nav_jobs) }
        // The button appears only once the jobs tab has loaded, so the test polls for it.
        idleUntil { dashboard.findViewById<Button>(R.id.btn_post_a_new_job) != null }
        dashboard.click(R.id.btn_post_a_new_job)
        val post = open(dashboard, PostNewJobActivity::class.java)

        post.stepOne()
        // The pager moves from page 0 to 1 and then to 2 as each step passes.
        assertEquals(1, post.viewPager.currentItem)
        post.stepTwo("12")
        assertEquals(2, post.viewPager.currentItem)
        post.stepThree().apply {
            // A signed-in user is not asked for guest details, so that section is hidden.
            assertFalse(find<android.view.View>(R.id.layout_user_info).isShown)
            (find<ChipGroup>(R.id.chip_tuyn_support).getChildAt(0) as Chip).isChecked = true // Companionship
            // The language chip is found by its label rather than by position.
            find<ChipGroup>(R.id.chip_profile_langauge).children.first { (it as Chip).text == "Welsh" }.performClick()
            click(R.id.btnSubmit)
        }

        val preview = open(post, JobDetailsActivity::class.java)
        val details = preview.supportFragmentManager.fragments.filterIsInstance<JobDetailsFragment>().first()
        // The title joins the care type with the town the app takes from postcode LS6 3HN.
        idleUntil { details.find<TextView>(R.id.tv_job_posted_title).text == "Hourly care in Leeds" }
        // The preview shows only the postcode's first part followed by asterisks: "LS6 3HN"
        // becomes "LS6***".
        assertEquals("LS6***", details.find<TextView>(R.id.tv_post_code).text.toString())
        // The picked "Welsh" chip shows up in the preview as the bubble "Welsh speaker".
        assertTrue("Welsh speaker" in details.bubbles())
        details.click(R.id.btn_job_submit)
        val published = open(preview, ActivityPostJobsDialog::class.java)
        assertEquals(text(R.string.label_job_is_published), published.findViewById<TextView>(R.id.tv_text).text.toString())
        // The newest job of user 501 by id is the one just posted, since that user already has
        // jobs.
        val job = backend.state.where("jobs", "user_id", 501).maxByOrNull { it.int("id") }!!
        // The hours are saved as the string "12", and the Companionship chip is saved as
        // help_companionship.
        assertEquals(listOf("Margaret", "LS6 3HN", "12", "help_companionship"), listOf(
            job.str("first_name_of_care_recipient"), job.str("post_code_of_care_recipient"),
            job.str("number_of_hours_per_week"), job.str("what_support_do_you_need_help_with")))
        // A signed-in post is saved with status 2, where the guest-with-account case gets 3.
        assertEquals(2, job.int("status"))
        // The saved job is reopened by id in a fresh JobDetailsActivity, so the language bubble
        // has to come from the backend's row rather than from the preview's request.
        val posted = Robolectric.buildActivity(JobDetailsActivity::class.java,
            JobDetailsActivity.launchJobDetailsActivity(app, job.int("id"))).setup().get()
        val postedDetails = posted.page<JobDetailsFragment>()
        idleUntil { postedDetails.bubbles().isNotEmpty() }
        assertTrue("Welsh speaker" in postedDetails.bubbles())

        // The dialog's button opens the dashboard, carrying the filters taken from the answers in
        // its extras.
        published.click(R.id.btnSubmit)
        val next = started(published, DashboardActivity::class.java)
        assertTrue(next.getBooleanExtra("isPostJob", false))
        assertEquals(3, next.getIntExtra("typeOfCare", 0)) // hourly care filters the hourly carers
        assertEquals("LS6 3HN", next.getStringExtra("postCode"))
        // the carer list the dashboard opens is filtered from the answers: Companionship is household help 7
        assertTrue(Constants.clientAppCarerSelectionAdditionalFilter.contains("\"interest_and_hobbies\":[7]"))
    }

    /** The published dialog as its launch helper opens it by default, without the job's answers. */
    @Test
    fun publishedDialogOpensWithoutTheJobsAnswers() {
        signInAsAlice()
        // Runs the start-up calls that dashboard() waits on before the dialog is built.
        dashboard()
        val published = Robolectric.buildActivity(ActivityPostJobsDialog::class.java, ActivityPostJobsDialog.launchActivityPostJobsDialog(
            app, text(R.string.thank_you), text(R.string.we_will_find_best), false, "", "")).setup().get()
        // Built straight from its launch helper, the dialog shows as its message the second text
        // passed to it.
        assertEquals(text(R.string.we_will_find_best), published.findViewById<TextView>(R.id.tv_text).text.toString())
    }

    /** From the carers tab: a guest's post creates the account (with the Branch link it came from) and signs in. */
    @Test
    fun guestPostCreatesTheAccountAndSignsIn() {
        // The referral data is in place before the dashboard starts; its keys reach the new
        // account as ~campaign to utm_campaign, ~channel to utm_source, ~feature to utm_medium and
        // ~referring_link to branch_io_url, as the check below shows.
        SharedPref.write("branch_io_data",
            """{"~campaign":"spring","~channel":"facebook","~feature":"share","~referring_link":"https://norvora.example/l/abc"}""")
        val dashboard = dashboard()
        idleUntil { dashboard.findViewById<TextView>(R.id.tv_tell_us_your_need) != null }
        dashboard.click(R.id.tv_tell_us_your_need)
        val post = open(dashboard, PostNewJobActivity::class.java)
        post.stepOne("Rhys", "Evans", "M14 5RT")
        post.stepTwo("20")
        post.stepThree().apply {
            // A guest is shown the details section, which creates the account on submit.
            assertTrue(find<android.view.View>(R.id.layout_user_info).isShown)
            type(R.id.et_tuyn_first_name, "Nia")
            type(R.id.et_tuyn_last_name, "Evans")
            type(R.id.et_tuyn_email_id, "nia.evans@example.com")
            type(R.id.et_tuyn_mobile_number, "07700900789")
            type(R.id.et_tuyn_password, "Secret123")
            find<CheckBox>(R.id.check_terms_condition).isChecked = true
            click(R.id.btnSubmit)
        }
        val preview = open(post, JobDetailsActivity::class.java)
        val details = preview.supportFragmentManager.fragments.filterIsInstance<JobDetailsFragment>().first()
        // Postcode M14 5RT puts Manchester in the title.
        idleUntil { details.find<TextView>(R.id.tv_job_posted_title).text == "Hourly care in Manchester" }
        details.click(R.id.btn_job_submit)
        val published = open(preview, ActivityPostJobsDialog::class.java)
        // For a guest the dialog's button reads Close.
        assertEquals(text(R.string.close), published.findViewById<Button>(R.id.btnSubmit).text.toString())

        // The account is created with the typed email as its login; the !! makes the test fail if
        // it was not.
        val user = backend.state.userByLogin("nia.evans@example.com")!!
        assertEquals(listOf("Nia", "spring", "facebook", "share", "https://norvora.example/l/abc"), listOf(
            user.str("first_name"), user.str("utm_campaign"), user.str("utm_source"), user.str("utm_medium"),
            user.str("branch_io_url")))

        published.click(R.id.btnSubmit)
        // Pressing Close signs the new account in, so the test waits for the sign-in flag before
        // going on.
        idleUntil { SharedPref.read("isUserLogin", false) }
        alert()?.press(DialogInterface.BUTTON_NEGATIVE) // no biometric sign-in
        val next = started(published, DashboardActivity::class.java)
        assertTrue(next.getBooleanExtra("isPostJob", false))
        // The saved user id is the new account's, and single() finds exactly one job with this
        // postcode, owned by that account; a duplicate save would make it fail.
        assertEquals(user.int("user_id"), SharedPref.read("useridkey", 0))
        assertEquals(user.int("user_id"), backend.state.where("jobs", "post_code_of_care_recipient", "M14 5RT").single().int("user_id"))
    }

    /** Posting from a carer's "invite to a job": the carer is invited, and the dashboard says so. */
    @Test
    fun postFromAnInvitationInvitesTheCarer() {
        signInAsAlice()
        dashboard()
        // The invitation is passed to the launch helper as JSON text.
        val invite = Gson().toJson(InviteToJobFlowModel(carerId = 102, carerFirstName = "Owen", carerLastName = "Price",
            carerDisplayName = "Owen P"))
        val post = Robolectric.buildActivity(PostNewJobActivity::class.java,
            PostNewJobActivity.launchPostNewJobActivity(app, invite)).setup().get()
        // Step one's title names the carer by display name.
        assertEquals(text(R.string.msg_help_carer_to_know_about_requirements, "Owen P"),
            post.page<PostNewJobOneFragment>().find<TextView>(R.id.tvTitle).text.toString())
        post.stepOne()
        post.stepTwo()
        // A signed-in user gets no guest fields, so submitting with the defaults is enough.
        post.stepThree().click(R.id.btnSubmit)
        val preview = open(post, JobDetailsActivity::class.java)
        val details = preview.supportFragmentManager.fragments.filterIsInstance<JobDetailsFragment>().first()
        idleUntil { details.find<TextView>(R.id.tv_job_posted_title).text.isNotEmpty() }
        details.click(R.id.btn_job_submit)
        val published = open(preview, ActivityPostJobsDialog::class.java)
        val job = backend.state.where("jobs", "user_id", 501).maxByOrNull { it.int("id") }!!
        // The new job gets exactly one invitation, for carer 102.
        assertEquals(listOf(102), backend.state.where("job_invitations", "job_id", job.int("id")).map { it.int("carer_id") })

        published.click(R.id.btnSubmit)
        // The intent the dashboard receives carries a message naming the invited carer.
        assertEquals(text(R.string.msg_invitation_sent, "Owen P"),
            started(published, DashboardActivity::class.java).getStringExtra("message"))
    }
}
