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
import com.norvora.base.utils.Constants
import com.norvora.stubs.backend.Backend
import org.junit.After
import org.junit.Before
import java.time.Duration
import java.util.TimeZone
import org.robolectric.shadows.ShadowSystemClock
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
        freshProcessState()
        // A device has been up for a while (Robolectric's clock starts at 100 ms): double-tap guards let a first tap through.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1))
    }

    /** The calls this test's screens started are answered here, not during the next test's. */
    @After
    fun settle() {
        backend.awaitQuiet { shadowOf(Looper.getMainLooper()).idle() }
    }

    /**
     * Runs the main looper, with time for the stand-in's answers, until [done] holds. [done] is checked under the
     * stand-in's lock, as it may read the data that the stand-in's answers change.
     */
    fun idleUntil(timeoutMillis: Long = 15_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (synchronized(backend.state) { done() }) return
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

        /**
         * The app keeps some state in Constants, and the job details screen changes the default time zone while paused;
         * both outlive a test as they would a screen: each test starts as a new process.
         */
        fun freshProcessState() {
            TimeZone.setDefault(null)
            Constants.clientAppCarerSelectionAdditionalFilter = ""; Constants.carer_filter_data = ""
            Constants.IS_FIRST_TIME = true; Constants.IS_LOGGED_IN = false; Constants.isOnCreate = true
            Constants.isNeedToNavigateMessageScreen = false; Constants.mIsFromLogin = false
            Constants.mIsPrivacyPolicy = false; Constants.mIsAgreementOrShiftCancelled = false
            Constants.LATITUDE = 51.509865; Constants.LONGITUDE = -0.118092; Constants.POSTCODE = ""
            Constants.CARER_LATITUDE = 0.0; Constants.CARER_LONGITUDE = 0.0
            Constants.isDestroyed = false; Constants.isErrorAPIInProgress = false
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
