package com.norvora.dashboard

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvora.R
import com.norvora.base.utils.SharedPref
import com.norvora.stubs.backend.int
import com.norvora.testing.AppTest
import com.norvora.ui.activities.AgreementDetailActivity
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.IntroMeetingDetailActivity
import com.norvora.ui.fragments.ClientNotificationFragment
import com.norvora.ui.fragments.RecommendCarerFragment
import com.norvora.testing.signInAsAlice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** The notifications list shows the client's notifications; a tap routes by category; Remove drops one. */
class NotificationListTest : AppTest() {

    private lateinit var dashboard: DashboardActivity
    private val list get() = dashboard.findViewById<RecyclerView>(R.id.rv_notifications)

    /** The row at [position], scrolled into view, or null once a reload has left the list without it. */
    private fun row(position: Int): View? {
        idleUntil {
            // asked again each time: a reload that empties the list for a moment drops a scroll still waiting for layout
            list.scrollToPosition(position)
            position >= list.adapter!!.itemCount || list.findViewHolderForAdapterPosition(position) != null
        }
        return list.findViewHolderForAdapterPosition(position)?.itemView
    }

    /** The rows' titles in order; null for the loading row and for a row that a reload took away. */
    private fun titles() = (0 until list.adapter!!.itemCount).map { row(it)?.findViewById<TextView>(R.id.tv_title)?.text?.toString() }

    /** The row titled [title], once the list (reloaded after a read, and empty while it loads) shows it. */
    private fun row(title: String): View {
        var row: View? = null
        idleUntil {
            row = titles().indexOf(title).takeIf { it >= 0 }?.let { row(it) }
            row?.findViewById<TextView>(R.id.tv_title)?.text?.toString() == title
        }
        return row!!
    }

    private fun notification(id: Int) = backend.state.first("notifications", "notification_id", id)!!

    private fun openList() {
        dashboard.findViewById<TextView>(R.id.tv_menu).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.menu_notifications))
        idleUntil { dashboard.screen() is ClientNotificationFragment && list?.adapter?.itemCount == 4 }
    }

    @Test
    fun listsRoutesByCategoryAndRemoves() {
        signInAsAlice()
        dashboard = openDashboard()
        // the unread count reaches the menu
        idleUntil { SharedPref.read("notificationunreadmessage", 0) == 2 }
        openList()
        assertEquals("Notifications (2)", ShadowPopupMenu.getLatestPopupMenu().menu.findItem(R.id.menu_notifications).title)
        assertEquals(listOf("Agreement ready for you", "Intro meeting requested", "How was your care with Owen?",
            "Shift booked"), titles())
        // unread ones have no menu, read ones offer Remove
        assertFalse(row("Agreement ready for you").findViewById<TextView>(R.id.tv_menu).isShown)
        assertTrue(row("Shift booked").findViewById<TextView>(R.id.tv_menu).isShown)

        // an agreement opens its details, which mark it read themselves
        row("Agreement ready for you").performClick()
        val agreement = shadowOf(dashboard).nextStartedActivity
        assertEquals(AgreementDetailActivity::class.java.name, agreement.component?.className)
        assertEquals(301, agreement.getIntExtra("AgreementId", 0))
        assertEquals(701, agreement.getIntExtra("notificationId", 0))

        // a meeting is marked read here and opens the meeting
        row("Intro meeting requested").performClick()
        val meeting = shadowOf(dashboard).nextStartedActivity
        assertEquals(IntroMeetingDetailActivity::class.java.name, meeting.component?.className)
        assertEquals(601, meeting.getIntExtra("INTRO_MEETING_ID", 0))
        idleUntil { notification(702).int("is_read") == 1 }

        // a rating request opens the rating screen for that carer
        row("How was your care with Owen?").performClick()
        idleUntil { dashboard.screen() is RecommendCarerFragment }
        assertEquals("102", dashboard.screen()!!.requireArguments().getString("carerId"))

        openList()
        row("Shift booked").findViewById<TextView>(R.id.tv_menu).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.remove))
        idleUntil { list.adapter!!.itemCount == 3 }
        assertFalse("Shift booked" in titles())
    }
}
