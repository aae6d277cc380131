/*
 * Covers inviting a carer from a dashboard row to one of the signed-in client's jobs, with each
 * branch chosen by how many open jobs there are. With none, the app starts PostNewJobActivity
 * carrying the carer as JSON in an invite_flow_model extra. With one, it goes straight to the
 * message sheet, and with several it first shows a job picker sheet. Sheets are found in the carer
 * fragment's child fragment manager, and sent invitations are read from the backend's
 * job_invitations list. One test recreates the activity with the message sheet open and expects
 * the carer list to load again.
 */
package com.norvora.carers

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.norvora.R
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.PostNewJobActivity
import com.norvora.ui.fragments.InviteToJobOrMessageDialogFragment
import com.norvora.ui.fragments.SelectJobToInviteBottomDialog
import com.norvora.ui.model.InviteToJobFlowModel
import com.norvora.testing.idleMain
import com.norvora.testing.message
import com.norvora.testing.signInAsAlice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Inviting a carer from the carer list to my posted jobs. */
class InviteCarerTest : CarerTest() {

    /**
     * Every stored invitation as a JSON object, in insertion order.
     */
    private fun invitations() = backend.state.list("job_invitations").map { it.asJsonObject }

    /**
     * Waits until a fragment of type T is attached under the carer fragment, then returns it;
     * reified T makes the type check possible at run time, and single() fails if two are attached.
     */
    private inline fun <reified T> DashboardActivity.sheet(): T {
        idleUntil { carerFragment.childFragmentManager.fragments.any { it is T } }
        return carerFragment.childFragmentManager.fragments.filterIsInstance<T>().single()
    }

    /**
     * Types [message] into the message sheet and taps send; idleMain lets the request and the
     * result dialog run on the main looper.
     */
    private fun DashboardActivity.sendInvitation(message: String) {
        val sheet = sheet<InviteToJobOrMessageDialogFragment>()
        sheet.requireView().findViewById<EditText>(R.id.edt_message).setText(message)
        sheet.requireView().findViewById<View>(R.id.btn_send_invitation).performClick()
        idleMain()
    }

    @Test
    fun noOpenJobStartsPostingAJobForTheCarer() {
        // Alice's only open job is closed.
        backend.state.first("jobs", "id", 1)!!.addProperty("status", 1)
        signInAsAlice()
        val dashboard = dashboard()
        dashboard.awaitCarers("Owen P", "Marta K", "Grace O")
        dashboard.row("Grace O").clickChild(R.id.btn_invite_to_job)
        // Waits for the posting screen's intent first, because started() fails as soon as the
        // queue of started activities runs out.
        idleUntil { shadowOf(dashboard).peekNextStartedActivity()?.component?.className == PostNewJobActivity::class.java.name }
        val posting = started(dashboard, PostNewJobActivity::class.java)
        // The carer travels as JSON in the invite_flow_model extra and is parsed back with Gson to
        // check the id.
        val carer = Gson().fromJson(posting.intent.getStringExtra("invite_flow_model"), InviteToJobFlowModel::class.java)
        assertEquals(101, carer.carerId)
    }

    @Test
    fun oneOpenJobGoesStraightToTheMessage() {
        // Alice has one open job in the seed.
        signInAsAlice()
        val dashboard = dashboard()
        dashboard.awaitCarers("Owen P", "Marta K", "Grace O")
        dashboard.row("Grace O").clickChild(R.id.btn_invite_to_job)
        dashboard.sendInvitation("Hello Grace, would you like this job?")

        assertEquals("Grace O has been invited to Hourly care in Leeds.", awaitAlert().message)
        val sent = invitations().single()
        // Job 1 is the seeded open job; being the only one, it is used without a picker.
        assertEquals(1, sent.get("job_id").asInt)
        assertEquals(101, sent.get("carer_id").asInt)
        // The list is reloaded: Grace's row now shows she is invited.
        idleUntil { runCatching { dashboard.row("Grace O").findViewById<View>(R.id.btn_invited_this_carer).isShown }.getOrDefault(false) }
        // Once the reloaded row shows the invited marker, its invite button must be hidden.
        assertFalse(dashboard.row("Grace O").findViewById<View>(R.id.btn_invite_to_job).isShown)
    }

    @Test
    fun aRotationWithTheMessageSheetOpenKeepsTheDashboard() {
        signInAsAlice()
        val controller = dashboardController()
        controller.get().awaitCarers("Owen P", "Marta K", "Grace O")
        controller.get().row("Grace O").clickChild(R.id.btn_invite_to_job)
        controller.get().sheet<InviteToJobOrMessageDialogFragment>()

        // recreate() destroys and rebuilds the activity while the sheet is attached; the new
        // instance must still load all three carers.
        controller.recreate()
        // the dashboard opens its carers tab afresh
        controller.get().awaitCarers("Owen P", "Marta K", "Grace O")
    }

    @Test
    fun severalOpenJobsArePickedFrom() {
        // A second published job for user 501 makes two open jobs, which sends the invite through
        // the picker sheet.
        postedJob(702, "Weekend live-in care")
        signInAsAlice()
        val dashboard = dashboard()
        dashboard.awaitCarers("Owen P", "Marta K", "Grace O")
        dashboard.row("Owen P").clickChild(R.id.btn_invite_to_job)

        val picker = dashboard.sheet<SelectJobToInviteBottomDialog>()
        val jobs = picker.requireView().findViewById<RecyclerView>(R.id.rv_job_listing)
        // Laid out by hand so both job cards are bound; the count of two pins the picker to the
        // open jobs.
        jobs.measure(0, 0); jobs.layout(0, 0, 1080, 4000)
        assertEquals(2, jobs.childCount)
        // Selecting a card is what enables the continue button.
        jobs.getChildAt(0).findViewById<View>(R.id.ll_job_card_root_layout).performClick()
        val next = picker.requireView().findViewById<View>(R.id.btn_continue_with_selected_job)
        assertTrue(next.isEnabled)
        next.performClick(); idleMain()

        dashboard.sendInvitation("Hello Owen")
        assertEquals("Owen P has been invited to Weekend live-in care.", awaitAlert().message)
        // Only job 702 was invited, so the first card of the picker is the newly added job.
        assertEquals(listOf(702), invitations().map { it.get("job_id").asInt })
    }
}
