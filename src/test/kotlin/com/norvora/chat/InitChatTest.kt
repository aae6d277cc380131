/*
 * Drives the chat-starting popup in Robolectric against the stub backend and checks the backend's
 * chat_threads and chat_messages lists afterwards. openInitChat builds the popup for carer 102,
 * send types and clicks, and threadWithOwen reads the thread that a send created. A test waits for
 * the popup to finish before following it into the chat screen. When the thread limit is exceeded,
 * a warning alert must be answered before anything is stored; the last test reaches the same popup
 * from a carer's profile through the offer dialog.
 */
package com.norvora.chat

import android.content.DialogInterface
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.norvora.R
import com.norvora.stubs.backend.int
import com.norvora.stubs.backend.str
import com.norvora.testing.AppTest
import com.norvora.stubs.backend.ChatApi
import com.norvora.stubs.backend.obj
import com.norvora.ui.activities.ActivityBlockUserDialog
import com.norvora.ui.activities.ChatWithCarersActivity
import com.norvora.ui.activities.InitChatActivity
import com.norvora.ui.activities.PostNewJobActivity
import com.norvora.ui.activities.ProfileActivity
import com.norvora.testing.alert
import com.norvora.testing.signInAsAlice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A client starts a chat with a carer they have no thread with. */
class InitChatTest : AppTest() {

    @Before
    fun signIn() = signInAsAlice()

    /**
     * Builds the launch intent the way the app does and runs the activity through create, start
     * and resume with setup(). Only limitExceeded varies between tests; the carer is always Owen
     * Price, id 102.
     */
    private fun openInitChat(limitExceeded: Boolean = false): InitChatActivity =
        Robolectric.buildActivity(
            InitChatActivity::class.java,
            InitChatActivity.launchInitChatActivity(app, "Owen Price", 102, limitExceeded)
        ).setup().get()

    /**
     * Mirrors a user's send: the text goes into the message field first, then Send is clicked, so
     * the empty-text case goes through the same path.
     */
    private fun InitChatActivity.send(text: String) {
        findViewById<EditText>(R.id.et_chat_message).setText(text)
        findViewById<Button>(R.id.btnChat).performClick()
    }

    /**
     * Searches the stub backend's raw thread list for client 501 with carer 102 and gives null
     * when there is none, which is how the tests prove nothing was sent.
     */
    private fun threadWithOwen() = backend.state.list("chat_threads").map { it.asJsonObject }
        .firstOrNull { it.int("client_id") == 501 && it.int("carer_id") == 102 }

    @Test
    fun aFirstMessageStartsTheThreadAndOpensIt() {
        val popup = openInitChat()
        assertEquals("Owen Price", popup.findViewById<TextView>(R.id.et_chat_user).text.toString())
        popup.send("Hello Owen, could you help my father on Tuesday afternoons?")
        idleUntil { popup.isFinishing }

        // The thread only exists after a successful send, so the non-null assertion also checks
        // that the popup finished because it sent.
        val thread = threadWithOwen()!!
        val chat = follow(popup, ChatWithCarersActivity::class.java).get()
        assertEquals(thread.int("thread_id"), chat.mThreadId)
        assertEquals(102, chat.mReceiverId)
        // The message list is laid out across frames, so the check lets frames run until the sent
        // text is visible.
        settleUntil { "Hello Owen, could you help my father on Tuesday afternoons?" in visibleTexts(chat.window.decorView) }
        assertEquals("Owen Price", chat.findViewById<TextView>(R.id.textView).text.toString())
    }

    @Test
    fun anEmptyMessageIsRefused() {
        val popup = openInitChat()
        popup.send("")
        idleUntil { alert() != null }
        assertEquals(app.getString(R.string.enter_vaild_message),
            alert()!!.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertTrue(!popup.isFinishing)
        assertNull(threadWithOwen())
    }

    @Test
    fun overTheThreadLimitTheUserChoosesToSendAnywayOrPostAJob() {
        val popup = openInitChat(limitExceeded = true)
        popup.send("Hello Owen, are you free next week?")
        idleUntil { alert() != null }
        val block = alert()!!
        assertEquals(app.getString(R.string.block_message_text),
            block.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertNull("nothing is sent before a choice", threadWithOwen())

        // Post a job instead: the popup should start the job form and still store no thread.
        block.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleUntil { true }
        assertEquals(PostNewJobActivity::class.java.name, shadowOf(popup).nextStartedActivity.component!!.className)
        assertNull(threadWithOwen())

        // Clicking Send again has to raise the warning again. The wait is for a showing alert,
        // because alert() could still return the dialog that was just dismissed.
        popup.findViewById<Button>(R.id.btnChat).performClick()
        idleUntil { alert()?.isShowing == true }
        alert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { popup.isFinishing }
        // The thread is looked up again inside the filter because it was only created by the
        // positive choice.
        assertEquals("Hello Owen, are you free next week?", backend.state.list("chat_messages").map { it.asJsonObject }
            .last { it.int("thread_id") == threadWithOwen()!!.int("thread_id") }.str("message"))
        follow(popup, ChatWithCarersActivity::class.java)
    }

    @Test
    fun aCarerProfileOverTheLimitOffersPostingAJobOrMessagingAnyway() {
        // Alice has written to Owen (102) and Amira (103), who have not answered; Priya (104) has just joined.
        listOf(102, 103).forEach { carerId ->
            backend.state.list("chat_threads").add(obj("thread_id" to carerId, "client_id" to 501, "carer_id" to carerId))
            // The thread id is set to the carer id, so the seeded threads are 102 and 103.
            ChatApi.addMessage(backend.state, carerId, 501, "Hello, are you available?")
        }
        // Priya is a deep copy of carer 103 with a new id and names, so changing her leaves 103's
        // stored object as it was.
        backend.state.list("carers").add(backend.state.first("carers", "carer_id", 103)!!.deepCopy().apply {
            addProperty("carer_id", 104); addProperty("first_name", "Priya"); addProperty("display_name", "Priya S")
        })
        val profile = Robolectric.buildActivity(
            ProfileActivity::class.java, ProfileActivity.launchProfileActivity(app, "Priya S", 104)
        ).setup().get()
        val message = profile.findViewById<Button>(R.id.btnChatWithCarer)
        // Waits until the button reads the message_user text for Priya S, which shows that the
        // profile data is on screen before the click.
        idleUntil { message.text.toString() == app.getString(R.string.message_user, "Priya S") }
        message.performClick()
        val offer = shadowOf(profile).nextStartedActivity
        assertEquals(ActivityBlockUserDialog::class.java.name, offer.component!!.className)

        val postInstead = Robolectric.buildActivity(ActivityBlockUserDialog::class.java, offer).setup().get()
        postInstead.findViewById<Button>(R.id.btnSubmit).performClick()
        assertEquals(PostNewJobActivity::class.java.name, shadowOf(postInstead).nextStartedActivity.component!!.className)

        // A second dialog is built from the same intent, so each button is tried on a dialog that
        // has not been used yet.
        val writeAnyway = Robolectric.buildActivity(ActivityBlockUserDialog::class.java, offer).setup().get()
        writeAnyway.findViewById<Button>(R.id.btn_continue).performClick()
        val popup = follow(writeAnyway, InitChatActivity::class.java).get()
        popup.send("Hello Priya, could you help on weekends?")
        idleUntil { popup.isFinishing }
        assertEquals(104, follow(popup, ChatWithCarersActivity::class.java).get().mReceiverId)
    }
}
