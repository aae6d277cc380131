/*
 * Exercises one chat thread under Robolectric: loading its history, sending, receiving a pushed
 * message, paging older messages as the list scrolls up, and the tray notification once the thread
 * is closed. Incoming messages come from graceWrites, which first stores the message in the
 * backend through ChatApi and then hands a matching push to NotificationService, so the open
 * screen and the notification tray react to the same data. Before each test the client signs in
 * and the app process is reported to ActivityManager as foreground. Whether a push posts a tray
 * entry then depends on whether the thread's screen is still alive.
 */
package com.norvora.chat

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.norvora.NotificationService
import com.norvora.R
import com.norvora.stubs.backend.ChatApi
import com.norvora.stubs.backend.int
import com.norvora.stubs.backend.str
import com.norvora.testing.AppTest
import com.norvora.ui.activities.ChatWithCarersActivity
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.ProfileActivity
import com.norvora.testing.signInAsAlice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The conversation with one carer (seeded thread 1, Alice and Grace, four messages). */
class ChatConversationTest : AppTest() {

    @Before
    fun signIn() {
        signInAsAlice()
        // The app is in the foreground, as while a screen of it is open.
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo().apply {
                processName = app.packageName
                importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            }))
    }

    /**
     * Returns the controller rather than the activity so a test can drive the lifecycle; the
     * arguments name the carer, thread 1 and receiver 101.
     */
    private fun openThreadWithGrace() = Robolectric.buildActivity(
        ChatWithCarersActivity::class.java,
        ChatWithCarersActivity.launchChatWithCarersActivity(app, "Grace Okafor", 1, 101)
    ).setup()

    private fun shown(chat: ChatWithCarersActivity) = visibleTexts(chat.findViewById(R.id.rv_chat_messages))

    /** Grace writes in thread [threadId] from the carer app: the server stores it and pushes it to Alice. */
    private fun graceWrites(threadId: Int, text: String) {
        // The stored row's message_id is copied into the push payload so the push and the backend
        // describe the same message.
        val m = ChatApi.addMessage(backend.state, threadId, 101, text)
        val service = Robolectric.setupService(NotificationService::class.java)
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("title", "Grace O")
            putString("body", text)
            // userInfo is a JSON string inside the data bundle; thread_id ties the push to a
            // thread, and un_read_count is sent as a string.
            putString("userInfo", """{"category":"0","receiver_id":101,"thread_id":$threadId,"message_id":${m.int("message_id")},"un_read_count":"1"}""")
        }))
    }

    /**
     * A getter, so each read sees the notifications posted so far.
     */
    private val tray get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun readSendAndReceiveThenBackToTheDashboard() {
        val chat = openThreadWithGrace().get()
        settleUntil { "Nine o'clock would be ideal." in shown(chat) }
        assertTrue(shown(chat).contains("Hello Alice, yes, Monday mornings suit me. What time would you like me to start?"))

        chat.findViewById<EditText>(R.id.et_chat_message).setText("See you on Monday at nine.")
        chat.findViewById<Button>(R.id.btn_send_message).performClick()
        settleUntil { "See you on Monday at nine." in shown(chat) }
        // The newest stored row of thread 1 must hold the sent text with sender 501, the signed-in
        // client; str() reads both fields as strings.
        val last = backend.state.where("chat_messages", "thread_id", 1).last()
        assertEquals(listOf("See you on Monday at nine.", "501"), listOf(last.str("message"), last.str("sender_id")))

        graceWrites(1, "Lovely, see you then.")
        settleUntil { "Lovely, see you then." in shown(chat) }
        // With the thread open, the pushed message shows in the list and posts nothing to the
        // tray.
        assertTrue("no tray entry for the open thread", tray.isEmpty())

        chat.findViewById<TextView>(R.id.tv_profile).performClick()
        val profile = shadowOf(chat).nextStartedActivity
        assertEquals(listOf(ProfileActivity::class.java.name, "101"),
            listOf(profile.component!!.className, profile.getIntExtra("carerId", 0).toString()))

        // Back from a chat starts the dashboard and finishes the chat.
        chat.onBackPressed()
        assertEquals(DashboardActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
        assertTrue(chat.isFinishing)
    }

    @Test
    fun olderMessagesLoadAsTheHistoryScrollsUp() {
        (1..30).forEach { ChatApi.addMessage(backend.state, 1, if (it % 2 == 0) 101 else 501, "Message number $it") }
        val chat = openThreadWithGrace().get()
        val list = chat.findViewById<RecyclerView>(R.id.rv_chat_messages)
        settleUntil { "Message number 30" in shown(chat) }
        // 30 added plus 4 seeded messages exceed one page, so at first the adapter holds exactly
        // MESSAGES_PAGE items.
        assertEquals(ChatApi.MESSAGES_PAGE, list.adapter!!.itemCount)

        // A large upward scroll reaches the top and asks for the older page; 34 is every message,
        // the 30 added plus the 4 seeded.
        list.scrollBy(0, -100_000)
        settleUntil { list.adapter!!.itemCount == 34 }
        // Scrolling to position 0 lays out the oldest messages, including the seed's opening
        // reply.
        list.scrollToPosition(0)
        settleUntil { "Hello Alice, yes, Monday mornings suit me. What time would you like me to start?" in shown(chat) }
    }

    @Test
    fun aMessageAfterTheThreadIsClosedGoesToTheTray() {
        val controller = openThreadWithGrace()
        settleUntil { "Nine o'clock would be ideal." in shown(controller.get()) }
        // Destroying the screen closes the thread, so the next push must go to the tray.
        controller.pause().stop().destroy()

        graceWrites(1, "Are you still there?")
        val entry = tray.single()
        assertEquals("Are you still there?", entry.extras.getString(Notification.EXTRA_TEXT))
        // The notification's content intent is read through its shadow; its last saved intent must
        // reopen thread 1 with receiver 101.
        val opens = shadowOf(entry.contentIntent).savedIntents.last()
        assertEquals(ChatWithCarersActivity::class.java.name, opens.component!!.className)
        assertEquals(listOf(1, 101), listOf(opens.getIntExtra("ThreadId", 0), opens.getIntExtra("ReceiverId", 0)))
    }
}
