/*
 * Starts SplashActivity from the package's own launcher intent under Robolectric, runs the main
 * looper 600 ms ahead so that tasks it posts with a delay up to that long can run, and checks
 * which screen it then starts. A plain launch must reach the dashboard. A launch whose extras name
 * a chat must start the chat screen with those extras and task flags. The backend reset and
 * settling come from AppTest.
 */
package com.norvora.ui.activities

import android.content.Intent
import android.os.Looper
import com.norvora.testing.AppTest
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SplashActivityTest : AppTest() {

    @Test
    fun launcherIntentEndsOnTheDashboard() {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The manifest must mark SplashActivity as the launcher entry, or the rest of this test
        // would exercise the wrong screen.
        assertEquals(SplashActivity::class.java.name, launcher.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        // idleFor moves the paused looper's clock forward as well as running due tasks, so a plain
        // idle() would leave delayed work unrun.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS)
        follow(splash, DashboardActivity::class.java)
    }

    /** A launcher intent carrying a chat (username, ThreadId, ReceiverId) opens that chat in a fresh task. */
    @Test
    fun launcherIntentWithAChatGoesStraightToThatChat() {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .putExtra("username", "Grace O").putExtra("ThreadId", 1).putExtra("ReceiverId", 101)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS)
        val chat = shadowOf(splash).nextStartedActivity
        assertEquals(ChatWithCarersActivity::class.java.name, chat.component!!.className)
        // Both ints are read with a default of 0, so a missing extra fails the comparison rather
        // than passing.
        assertEquals(listOf<Any?>("Grace O", 1, 101), listOf(chat.getStringExtra("username"),
            chat.getIntExtra("ThreadId", 0), chat.getIntExtra("ReceiverId", 0)))
        // This is an exact match: any extra flag on the intent fails it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, chat.flags)
    }
}
