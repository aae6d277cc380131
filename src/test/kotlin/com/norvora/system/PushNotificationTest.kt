package com.norvora.system

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.messaging.RemoteMessage
import com.norvora.NotificationService
import com.norvora.R
import com.norvora.testing.click
import com.norvora.testing.idleMain
import com.norvora.account.started
import com.norvora.base.utils.BroadcastNotification
import com.norvora.base.utils.SharedPref
import com.norvora.testing.signInAsAlice
import com.norvora.testing.AppTest
import com.norvora.ui.activities.AgreementDetailActivity
import com.norvora.ui.activities.BaseActivity
import com.norvora.ui.activities.ChatWithCarersActivity
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.GreetingNotificationDialogActivity
import com.norvora.ui.activities.IntroMeetingDetailActivity
import com.norvora.ui.activities.ShiftDetailsActivity
import com.norvora.ui.fragments.ChatWithCarersChatFragment
import com.norvora.ui.viewModels.ChatWithCarersChatViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Pushes as Firebase hands them to NotificationService, and the greeting popup they lead to. */
class PushNotificationTest : AppTest() {

    private val tray get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /** The test plays Firebase's part: a data message with title, body and the userInfo JSON. */
    private fun push(title: String, body: String, userInfo: String) {
        Robolectric.setupService(NotificationService::class.java).onMessageReceived(
            RemoteMessage.Builder("norvora@fcm.googleapis.com")
                .addData("title", title).addData("body", body).addData("userInfo", userInfo).build())
        idleMain()
    }

    private fun trayEntry(title: String): Notification =
        tray.single { it.extras.getString(Notification.EXTRA_TITLE) == title }

    /** The screen a tray entry opens (the last of its task stack). */
    private fun opens(title: String): Intent = shadowOf(trayEntry(title).contentIntent).savedIntents.last()

    private fun appIs(importance: Int) =
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo().also {
                it.processName = app.packageName
                it.importance = importance
            }))

    private fun inForeground() = appIs(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)

    /** The app's own broadcasts sent so far. */
    private fun broadcasts() = shadowOf(app).broadcastIntents.map { it.action }.filter { it?.startsWith("com.norvora.mobile.") == true }

    @After
    fun forgetTheGreeting() {
        // the greeting broadcast keeps its title and text in BaseActivity's companion
        listOf("mGreetingTitle", "mGreetingText").forEach {
            BaseActivity::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, "")
        }
    }

    @Test
    fun inTheBackgroundEachCategoryPutsATrayEntryThatOpensItsScreen() {
        appIs(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)
        // signed out, a chat push is ignored: not counted, and nothing in the tray
        push("Grace O", "Are you there?", """{"category":"0","receiver_id":101,"thread_id":1,"message_id":90,"un_read_count":"1"}""")
        assertTrue(tray.isEmpty())
        assertEquals(0, SharedPref.read("unreadmessage", 0))

        signInAsAlice()
        val cases = listOf(
            Triple("""{"category":"0","receiver_id":101,"thread_id":1,"message_id":91,"un_read_count":"2"}""", ChatWithCarersActivity::class.java, "ThreadId" to 1),
            Triple("""{"category":"1"}""", GreetingNotificationDialogActivity::class.java, "Greetingtext" to "Body 1"),
            Triple("""{"category":"12","agreement_id":301,"notification_id":701}""", AgreementDetailActivity::class.java, "AgreementId" to 301),
            Triple("""{"category":"20","shift_id":401,"notification_id":704}""", ShiftDetailsActivity::class.java, "shiftId" to 401),
            Triple("""{"category":"57","job_id":901,"notification_id":710}""", DashboardActivity::class.java, "job_id" to 901),
            Triple("""{"category":"33","notification_id":711}""", DashboardActivity::class.java, "RepostListTray" to true),
            Triple("""{"category":"35","carer_id":102,"notification_id":703}""", DashboardActivity::class.java, "carer_id" to 102),
            Triple("""{"category":"40","meeting_id":601,"notification_id":702}""", IntroMeetingDetailActivity::class.java, "INTRO_MEETING_ID" to 601),
            Triple("""{"category":"37"}""", DashboardActivity::class.java, "category_id" to "37"),
            Triple("""{"category":"30","notification_id":712}""", DashboardActivity::class.java, "notificationId" to 712),
            Triple("""{"category":"99"}""", DashboardActivity::class.java, "Greetingtitle" to "Title 10"),
        )
        cases.forEachIndexed { i, (userInfo, screen, extra) ->
            push("Title $i", "Body $i", userInfo)
            val intent = opens("Title $i")
            assertEquals(userInfo, screen.name, intent.component!!.className)
            assertEquals(userInfo, extra.second, intent.extras!!.get(extra.first))
        }
        assertEquals(2, SharedPref.read("unreadmessage", 0))
        // a chat of another thread comes in later: the earlier chat's entry still opens its own thread
        push("Owen P", "Hello from Owen.", """{"category":"0","receiver_id":102,"thread_id":2,"message_id":93,"un_read_count":"3"}""")
        assertEquals(1, opens("Title 0").getIntExtra("ThreadId", 0))
        // nothing is broadcast while no screen of the app is in the foreground
        assertTrue(broadcasts().isEmpty())
    }

    @Test
    fun inTheForegroundPushesAreBroadcastToTheOpenScreens() {
        signInAsAlice()
        inForeground()
        val chat = Robolectric.buildActivity(ChatWithCarersActivity::class.java,
            ChatWithCarersActivity.launchChatWithCarersActivity(app, "Grace Okafor", 1, 101)).setup().get()
        // opening the thread reads it and asks for the unread count again: that answer is in before the pushes come
        val thread = chat.supportFragmentManager.fragments.filterIsInstance<ChatWithCarersChatFragment>().single()
        val count = ViewModelProvider(thread).get(ChatWithCarersChatViewModel::class.java).mChatNotificationCountResponse
        idleUntil { count.value != null }

        // the open thread gets the message itself: counted, broadcast, no tray entry
        shadowOf(app).clearBroadcastIntents()
        push("Grace O", "Nine is fine.", """{"category":"0","receiver_id":101,"thread_id":1,"message_id":92,"un_read_count":"2"}""")
        assertEquals(listOf(BroadcastNotification.ACTION_CHAT_COUNT_NOTIFICATION, BroadcastNotification.ACTION_CHAT_NOTIFICATION), broadcasts())
        // the message is for the app's own screens alone
        assertEquals(listOf(app.packageName, app.packageName), shadowOf(app).broadcastIntents.map { it.`package` })
        val chatIntent = shadowOf(app).broadcastIntents.last { it.action == BroadcastNotification.ACTION_CHAT_NOTIFICATION }
        assertEquals(listOf<Any?>("Grace O", "Nine is fine.", 1), listOf(chatIntent.getStringExtra("username"),
            chatIntent.getStringExtra("message"), chatIntent.getIntExtra("ThreadId", 0)))
        assertTrue(tray.isEmpty())

        // another carer's thread: counted, and put in the tray
        shadowOf(app).clearBroadcastIntents()
        push("Owen P", "Hello from Owen.", """{"category":"0","receiver_id":102,"thread_id":2,"message_id":93,"un_read_count":"3"}""")
        assertEquals(listOf(BroadcastNotification.ACTION_CHAT_COUNT_NOTIFICATION), broadcasts())
        assertEquals(2, opens("Owen P").getIntExtra("ThreadId", 0))
        assertEquals(3, SharedPref.read("unreadmessage", 0))

        // an agreement update: the open screens are told (the dashboard reloads its badges), and it is in the tray
        shadowOf(app).clearBroadcastIntents()
        push("Agreement ready", "Please review it.", """{"category":"2","agreement_id":301,"notification_id":701}""")
        assertEquals(listOf(BroadcastNotification.ACTION_COMMON_NOTIFICATION), broadcasts())
        assertEquals(301, opens("Agreement ready").getIntExtra("AgreementId", 0))
    }

    @Test
    fun aGreetingTappedInTheForegroundShowsItsTitleAndText() {
        inForeground()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, DashboardActivity.launchDashboardActivity(app)).setup()
        push("Happy holidays", "Our office is closed on 25 December.", """{"category":"1"}""")
        val entry = trayEntry("Happy holidays")
        assertTrue(shadowOf(entry.contentIntent).isBroadcastIntent)
        entry.contentIntent.send()
        idleMain()
        val popupIntent = started(GreetingNotificationDialogActivity::class.java)
        dashboard.pause()
        val popup = Robolectric.buildActivity(GreetingNotificationDialogActivity::class.java, popupIntent).setup()
        fun shown() = listOf(R.id.tv_greeting_title, R.id.tv_greeting_text).map { popup.get().findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("Happy holidays", "Our office is closed on 25 December."), shown())

        // a second greeting tapped while the popup is open replaces its title and text
        push("New year hours", "We reopen on 2 January.", """{"category":"1"}""")
        trayEntry("New year hours").contentIntent.send()
        idleMain()
        assertEquals(listOf("New year hours", "We reopen on 2 January."), shown())

        popup.get().click(R.id.btn_ok)
        assertTrue(popup.get().isFinishing)
        popup.pause().stop().destroy()
        dashboard.stop().destroy()
    }
}
