/*
 * Exercises the agreement detail screen against agreements 301, 302 and 303 seeded in the stub
 * backend. Each is opened through the screen's own launch helper, so the intent matches what the
 * list or a notification would send. Most outcomes are checked in the backend state after an
 * action: status 3 after approval, reject notes after rejection. Navigation is checked by taking
 * the next started intent and its extras. Results are fed back with receiveResult, which drives
 * the screen's onActivityResult. idleUntil lets the app's networking answer before each assertion.
 */
package com.norvora.agreements

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norvora.R
import com.norvora.base.utils.SharedPref
import com.norvora.stubs.backend.bool
import com.norvora.stubs.backend.int
import com.norvora.stubs.backend.str
import com.norvora.testing.AppTest
import com.norvora.ui.activities.AgreementDetailActivity
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.EditUserProfileActivity
import com.norvora.ui.activities.InitChatActivity
import com.norvora.ui.activities.ShiftAgreementSupportActivity
import com.norvora.ui.activities.ShiftDetailsActivity
import com.norvora.testing.signInAsAlice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** An agreement's details, approved, rejected with notes, downloaded, its shifts, chat and way back. */
class AgreementDetailTest : AppTest() {

    /**
     * Reads the agreement row straight from the stub backend. The !! fails the test at once if the
     * id is not seeded.
     */
    private fun agreement(id: Int) = backend.state.first("agreements", "id", id)!!

    /** The screen as the agreements list (or a notification) starts it, once its details have loaded. */
    private fun open(id: Int, notificationId: Int = 0, fromTray: Boolean = false): AgreementDetailActivity {
        // The defaults, notification id 0 and fromTray false, are the list's way of opening the
        // screen rather than the tray's.
        val intent = AgreementDetailActivity.launchAgreementDetailActivity(app, id, "", notificationId, fromTray)
        val screen = Robolectric.buildActivity(AgreementDetailActivity::class.java, intent).setup().get()
        // The user name filling in marks that the details call has answered.
        idleUntil { screen.findViewById<TextView>(R.id.tv_user_name).text.isNotEmpty() }
        return screen
    }

    /**
     * performClick runs the view's click listener on the test thread.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Takes the next started intent off the shadow's queue, so a second call sees the one after
     * it. It fails unless that intent targets [type].
     */
    private fun nextStarted(from: Activity, type: Class<*>): Intent {
        val next = shadowOf(from).nextStartedActivity
        assertEquals(type.name, next?.component?.className)
        return next
    }

    @Test
    fun approveOpensTheAgreementsShift() {
        signInAsAlice()
        val screen = open(301)
        assertEquals("Grace O (Grace O)", screen.findViewById<TextView>(R.id.tv_user_name).text.toString())
        screen.click(R.id.btn_approve_agreement)
        // Approval shows first in the backend: agreement 301 starts at status 1, as the address
        // test confirms, and approval moves it to 3.
        idleUntil { agreement(301).int("status") == 3 }
        // The shift screen starts only after the approval answer, so the test waits for a started
        // activity before taking it.
        idleUntil { shadowOf(screen).peekNextStartedActivity() != null }
        // 401 is the shift seeded for agreement 301.
        assertEquals(401, nextStarted(screen, ShiftDetailsActivity::class.java).getIntExtra("shiftId", 0))
    }

    @Test
    fun withoutAnAddressApproveAsksForTheProfileThenReplays() {
        signInAsAlice()
        val alice = backend.state.user(501)!!
        val street = alice.str("address_line1")
        // Blanking the street makes approval stop and ask for the address. The original street is
        // kept so it can be restored before the replay.
        alice.addProperty("address_line1", "")
        SharedPref.write("userClientDisplayName", "Alice M") // as the profile tab caches it
        val screen = open(301)
        screen.click(R.id.btn_approve_agreement)
        idleUntil { shownDialog() != null }
        assertEquals(screen.getString(R.string.msg_update_address), shownDialog()!!.message())
        press(shownDialog()!!)
        val edit = nextStarted(screen, EditUserProfileActivity::class.java)
        // The profile screen opens in its address-only mode, carrying the cached display name and
        // funding type 1.
        assertTrue(edit.getBooleanExtra("Is_Hide_About_Section", false))
        assertEquals("Alice M", edit.getStringExtra("clientDisplayName"))
        assertEquals(1, edit.getIntExtra("type_of_funding", 0))
        // Nothing is approved while the profile screen is open.
        assertEquals(1, agreement(301).int("status"))

        // the profile screen (the profile job's) saves the address and answers as it does in this mode
        alice.addProperty("address_line1", street)
        // RESULT_OK with ADDRESS_FIELDS_FILLING set makes the detail screen replay the approval.
        // The street was restored first, so the replay passes the address check.
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, Intent().putExtra("ADDRESS_FIELDS_FILLING", true))
        idleUntil { agreement(301).int("status") == 3 }
        idleUntil { shadowOf(screen).peekNextStartedActivity() != null }
        nextStarted(screen, ShiftDetailsActivity::class.java)
    }

    @Test
    fun rejectNeedsNotesAndShowsTheRejection() {
        signInAsAlice()
        val screen = open(301)
        screen.click(R.id.btn_withdraw)
        // Reject goes through the support screen with action id 5.
        val support = follow(screen, ShiftAgreementSupportActivity::class.java).get()
        assertEquals(5, support.intent.getIntExtra("actionID", 0))
        // Submitting without notes must warn and leave the agreement unrejected in the backend.
        support.click(R.id.btnSubmit)
        idleUntil { shownDialog() != null }
        assertEquals("Please tell the carer why you are rejecting this agreement.", shownDialog()!!.message())
        press(shownDialog()!!)
        assertFalse(agreement(301).bool("is_rejected"))

        support.findViewById<EditText>(R.id.et_chat_message).setText("The hours no longer suit us")
        support.click(R.id.btnSubmit)
        idleUntil { shownDialog()?.message() == "The agreement has been rejected." }
        press(shownDialog()!!)
        // The support screen closes itself once the success alert is pressed.
        idleUntil { support.isFinishing }
        assertEquals("The hours no longer suit us", agreement(301).str("reject_notes"))

        // A fresh screen on the same agreement must show the rejection text and hide both decision
        // buttons.
        val again = open(301)
        assertEquals(again.getString(R.string.reject_text_details),
            again.findViewById<TextView>(R.id.tv_agreement_text).text.toString())
        assertFalse(again.findViewById<View>(R.id.btn_approve_agreement).isShown)
        assertFalse(again.findViewById<View>(R.id.btn_withdraw).isShown)
    }

    @Test
    fun approvedAgreementDownloadsItsPdfAndLeadsToItsShiftsAndTheCarer() {
        signInAsAlice()
        val screen = open(302)
        // Agreement 302 is already approved, so no approve button is shown.
        assertFalse(screen.findViewById<View>(R.id.btn_approve_agreement).isShown)
        screen.click(R.id.btn_agreement_download)
        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        idleUntil { downloads.requestCount == 1 }
        // The shadow keeps requests by id. Ids 0 to 9 are scanned and exactly one must be found,
        // matching the count of 1 above.
        val request = (0L..9L).mapNotNull { downloads.getRequest(it) }.single()
        // The PDF address is built from the backend's base URL and the agreement number.
        assertEquals("${backend.baseUrl}media/agreements/AG000302.pdf", shadowOf(request).uri.toString())

        screen.click(R.id.btn_view_all_shift)
        val shifts = nextStarted(screen, DashboardActivity::class.java)
        assertTrue(shifts.getBooleanExtra("isFromViewAllShift", false))
        // The dashboard is asked to show only agreement 302's shifts.
        assertEquals(302, shifts.getIntExtra("agreementId", 0))

        screen.click(R.id.btn_message_carer)
        // 102 is the carer of agreement 302 in the seed.
        assertEquals(102, nextStarted(screen, InitChatActivity::class.java).getIntExtra("carerId", 0))
    }

    @Test
    fun openedFromTheTrayGoesBackToTheNotifications() {
        signInAsAlice()
        // Notification id 9 with fromTray true stands for a tap on a tray notification about
        // agreement 303.
        val screen = open(303, notificationId = 9, fromTray = true)
        assertEquals(screen.getString(R.string.cancelled_agree_by_carer),
            screen.findViewById<TextView>(R.id.tv_pending_text).text.toString())
        screen.click(R.id.img_back)
        // Going back from a tray launch starts the dashboard on its notifications and finishes
        // this screen.
        assertTrue(nextStarted(screen, DashboardActivity::class.java).getBooleanExtra("openNotification", false))
        assertTrue(screen.isFinishing)
    }
}
