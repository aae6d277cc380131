/*
 * Tests the signed-in jobs tab and a job's details with its applicants. jobsTab signs in, opens
 * the tab and waits for the two jobs user 501 starts with; rowText reads laid-out child views,
 * which line up with list positions only while the list sits at its top. Closing a job goes
 * through a confirm alert, and the result is checked both on screen and in the backend's job
 * status. Paging is tested by adding jobs to the backend before the tab opens, and a notification
 * launch is tested through the dashboard's extras.
 */
package com.norvora.jobs

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norvora.R
import com.norvora.stubs.backend.int
import com.norvora.stubs.backend.obj
import com.norvora.ui.activities.ChatWithCarersActivity
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.InitChatActivity
import com.norvora.ui.activities.JobDetailsActivity
import com.norvora.ui.activities.ProfileActivity
import com.norvora.ui.fragments.JobDetailsFragment
import com.norvora.testing.AppTest
import com.norvora.testing.idleMain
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

/** The dashboard's jobs tab, and a job's details with its applicants. */
class PostedJobsTest : AppTest() {

    private fun DashboardActivity.jobList(): RecyclerView = findViewById(R.id.rv_posted_jobs)

    /**
     * getChildAt counts the views on screen, not adapter positions, so row 0 is the first visible
     * row.
     */
    private fun RecyclerView.rowText(row: Int, id: Int) = getChildAt(row).findViewById<TextView>(id).text.toString()

    private fun jobsTab(): DashboardActivity {
        signInAsAlice()
        val dashboard = dashboard().apply { openTab(R.id.nav_jobs) }
        // The safe call covers the moments before the list view exists.
        idleUntil { dashboard.findViewById<RecyclerView>(R.id.rv_posted_jobs)?.childCount == 2 }
        return dashboard
    }

    /** The list, pull to refresh, and close with confirm marks the row closed. */
    @Test
    fun listsRefreshesAndClosesAJob() {
        val dashboard = jobsTab()
        val list = dashboard.jobList()
        // Hourly care comes first, then sleeping night care.
        assertEquals(listOf("Hourly care in Leeds", "Sleeping night care in Leeds"),
            (0 until 2).map { list.rowText(it, R.id.tv_job_posted_title) })
        assertEquals(listOf(text(R.string.status_published), text(R.string.status_closed)),
            (0 until 2).map { list.rowText(it, R.id.tv_status) })
        // The first job starts with two applicants.
        assertEquals("2", list.rowText(0, R.id.tv_no_of_applicant))

        // a carer applies meanwhile: pulling the list down shows it
        backend.state.list("job_applications").add(obj("job_id" to 1, "carer_id" to 103, "created" to 1717700000))
        val swipe = dashboard.findViewById<SwipeRefreshLayout>(R.id.swipeContainer_jobs)
        // SwipeRefreshLayout has no public way to fire its listener, so its private mListener
        // field is read by reflection and onRefresh is called directly; this depends on that
        // field's name in the library.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The new application to job 1 raises its count from 2 to 3 once the list reloads.
        idleUntil { dashboard.jobList().childCount == 2 && dashboard.jobList().rowText(0, R.id.tv_no_of_applicant) == "3" }
        // The refresh indicator is cleared after the reload.
        assertFalse(swipe.isRefreshing)

        dashboard.jobList().getChildAt(0).findViewById<View>(R.id.btn_job_close).performClick()
        idleMain()
        alert()!!.press(DialogInterface.BUTTON_NEGATIVE) // cancel: nothing is sent
        // After the cancel, job 1's status is still 2.
        assertEquals(2, backend.state.first("jobs", "id", 1)!!.int("status"))
        dashboard.jobList().getChildAt(0).findViewById<View>(R.id.btn_job_close).performClick()
        idleMain()
        // The default press confirms the close.
        alert()!!.press()
        idleUntil { dashboard.jobList().rowText(0, R.id.tv_status) == text(R.string.status_closed) }
        // Job 1's status becomes 1, and the closed row no longer shows its close button.
        assertEquals(1, backend.state.first("jobs", "id", 1)!!.int("status"))
        assertFalse(dashboard.jobList().getChildAt(0).findViewById<View>(R.id.btn_job_close).isShown)
    }

    /** A job's details and applicants: open a carer, message, favourite; close the job. */
    @Test
    fun showsApplicantsAndClosesTheJob() {
        val dashboard = jobsTab()
        // Tapping the first row opens job 1's details.
        dashboard.jobList().getChildAt(0).performClick()
        val job = open(dashboard, JobDetailsActivity::class.java)
        assertEquals(1, job.jobId)
        val details = job.supportFragmentManager.fragments.filterIsInstance<JobDetailsFragment>().first()
        val applicants = { details.find<RecyclerView>(R.id.rv_applicant_carer) }
        // Applicants load after the screen opens, so the test waits for both rows.
        idleUntil { applicants().childCount == 2 }
        assertEquals("Hourly care in Leeds", details.find<TextView>(R.id.tv_job_posted_title).text.toString())
        // The job id is shown with a prefix and padded with zeros to five digits: 1 becomes
        // "JOB-00001".
        assertEquals("JOB-00001", details.find<TextView>(R.id.tv_job_id).text.toString())
        assertEquals(listOf("Grace O", "Owen P"), (0 until 2).map { applicants().rowText(it, R.id.tv_user_name) })

        applicants().getChildAt(0).performClick()
        val profile = started(job, ProfileActivity::class.java)
        // The first applicant's row opens the profile of carer 101.
        assertEquals(101, profile.getIntExtra("carerId", 0))

        applicants().getChildAt(1).findViewById<View>(R.id.btn_carer_message).performClick()
        started(job, InitChatActivity::class.java) // no chat with Owen yet
        applicants().getChildAt(0).findViewById<View>(R.id.btn_carer_message).performClick()
        assertEquals(1, started(job, ChatWithCarersActivity::class.java).getIntExtra("ThreadId", 0)) // Grace's chat

        applicants().getChildAt(1).findViewById<ImageView>(R.id.img_favourite).performClick()
        // Favouriting the second applicant adds carer 102 to the backend's favourite carers.
        idleUntil { backend.state.list("favourite_carers").any { it.asJsonObject.int("carer_id") == 102 } }

        details.click(R.id.btn_job_close)
        // The confirm alert is accepted, and a second alert then reports the close.
        alert()!!.press()
        assertEquals("Your job has been closed.", alertText())
        // The details screen finishes after the close.
        assertTrue(job.isFinishing)
        assertEquals(1, backend.state.first("jobs", "id", 1)!!.int("status"))
    }

    /** The list's paging: it asks for the next page as its end comes into view, newest first throughout. */
    @Test
    fun loadsTheNextPage() {
        // Eleven jobs are added with ids 101 to 111 and rising created values, so "Job 11" is the
        // newest; with the two existing jobs the list holds 13.
        val jobs = backend.state.list("jobs")
        (1..11).forEach { n ->
            jobs.add(obj("id" to 100 + n, "user_id" to 501, "status" to 2, "created" to 1718000000 + n,
                "title" to "Job $n", "what_type_of_care_do_you_require" to 1))
        }
        signInAsAlice()
        val dashboard = dashboard().apply { openTab(R.id.nav_jobs) }
        val adapter = { dashboard.jobList().adapter }
        // The first load shows at least ten rows before paging is tested.
        idleUntil { (adapter()?.itemCount ?: 0) >= 10 }
        assertEquals("Job 11", dashboard.jobList().rowText(0, R.id.tv_job_posted_title))
        dashboard.jobList().scrollToPosition(9)
        // Scrolling to position 9 brings the end of the loaded rows into view, which loads the
        // next page until all 13 are there.
        idleUntil { adapter()!!.itemCount == 13 }
        dashboard.jobList().scrollToPosition(12)
        idleUntil { dashboard.jobList().findViewHolderForAdapterPosition(12) != null }
        // The existing jobs are older than the added ones, so in newest-first order the last row,
        // position 12, is one of them.
        assertEquals("Sleeping night care in Leeds",
            dashboard.jobList().findViewHolderForAdapterPosition(12)!!.itemView
                .findViewById<TextView>(R.id.tv_job_posted_title).text.toString())
    }

    /** A notification about a job opens the jobs tab and that job's details, once. */
    @Test
    fun notificationOpensTheJobOnce() {
        signInAsAlice()
        // Launching with job_id 2 makes the dashboard open that job's details on its own.
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java,
            DashboardActivity.launchDashboardActivity(app, TimesheetNotificationTray = true, job_id = 2)).setup().get()
        assertEquals(2, open(dashboard, JobDetailsActivity::class.java).jobId)
        // The dashboard clears its jobId to 0 after opening the job, so it will not open it again.
        assertEquals(0L, dashboard.jobId)
    }
}
