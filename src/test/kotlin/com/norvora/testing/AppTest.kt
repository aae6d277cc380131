package com.norvora.testing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.norvora.base.NorvoraApp
import com.norvora.stubs.backend.Backend
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Base of the app's tests: the backend stand-in runs in-process (the app reads its address from the
 * system property norvora.base_url at start-up) and is back at its seed before each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val app: NorvoraApp get() = RuntimeEnvironment.getApplication() as NorvoraApp
    val backend: Backend get() = Backend.shared()

    @Before
    fun resetBackend() {
        backend.reset()
        giveDeviceId()
    }

    /** Runs the main looper, with time for the stand-in's answers, until [done] holds. */
    fun idleUntil(timeoutMillis: Long = 15_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    /** The next activity the app started from [from], created and resumed. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): ActivityController<T> {
        val next: Intent = shadowOf(from).nextStartedActivity ?: error("no activity started")
        check(next.component?.className == type.name) { "started ${next.component?.className}, not ${type.name}" }
        return Robolectric.buildActivity(type, next).setup()
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // The system's part: Android always has a default handler for uncaught exceptions (crash
            // reporters such as AppCenter hand on to it); here it reports them instead of ending the JVM.
            if (Thread.getDefaultUncaughtExceptionHandler() == null) {
                Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("Uncaught in ${t.name}: ${e.stackTraceToString()}") }
            }
            Backend.shared()
        }

        /** A device has an ANDROID_ID (the app sends it as device-id); Robolectric's has none until set. */
        fun giveDeviceId() {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        }

        /** The texts shown on screen under [view], in order. */
        fun visibleTexts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
