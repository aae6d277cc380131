/*
 * Checks the dashboard's messages button for signed-in Alice. The button shows the unread count
 * loaded at start and is updated by a chat-count broadcast while the dashboard is open. Clicking
 * it swaps in the thread list. Tapping a thread row must start the chat activity with that
 * thread's ids as intent extras.
 */
package com.norvora.dashboard

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvora.R
import com.norvora.base.utils.BroadcastNotification
import com.norvora.base.utils.Constants
import com.norvora.testing.AppTest
import com.norvora.ui.activities.ChatWithCarersActivity
import com.norvora.ui.fragments.ChatWithCarersFragment
import com.norvora.testing.signInAsAlice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The dashboard's messages button shows the unread count and opens the threads, each opening its chat. */
class MessagesListTest : AppTest() {

    @Test
    fun listsThreadsWithUnreadCountsAndOpensOne() {
        signInAsAlice()
        val dashboard = openDashboard()
        val button = dashboard.findViewById<TextView>(R.id.tv_dashboard_msg_count)
        // The button may still be hidden while the count loads, so both its visibility and the
        // label are awaited; one unread message gives "Messages (1)".
        idleUntil { button.isShown && button.text == "Messages (1)" }
        // a chat push while the dashboard is shown brings the new count
        app.sendBroadcast(Intent(BroadcastNotification.ACTION_CHAT_COUNT_NOTIFICATION).putExtra(Constants.NOTIFICATION_COUNT, 3))
        idleUntil { button.text == "Messages (3)" }
        button.performClick()
        // This is a lambda rather than a value, because the list view only exists once the threads
        // fragment has been swapped in after the click.
        val list = { dashboard.findViewById<RecyclerView>(R.id.rv_chat_users) }
        idleUntil { dashboard.screen() is ChatWithCarersFragment && list()?.childCount == 1 }
        val row = list().getChildAt(0)
        assertEquals("Grace O", row.findViewById<TextView>(R.id.tv_chat_user_name).text.toString())
        val unread = row.findViewById<TextView>(R.id.tv_chat_unread_count)
        assertTrue(unread.isShown)
        assertEquals("1", unread.text.toString())

        // The row's tap starts the chat through the dashboard, so the started intent carries
        // thread 1 and receiver 101 under the keys ThreadId and ReceiverId.
        row.performClick()
        val chat = shadowOf(dashboard).nextStartedActivity
        assertEquals(ChatWithCarersActivity::class.java.name, chat.component?.className)
        assertEquals(1, chat.getIntExtra("ThreadId", 0))
        assertEquals(101, chat.getIntExtra("ReceiverId", 0))
    }
}
