package com.norvora.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.norvora.base.NorvoraApp
import com.norvora.stubs.backend.Backend
import com.norvora.testing.AppTest
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start under Robolectric, its host here (README: `mvn -q test -Pstart`): the backend
 * stand-in starts and the app is pointed at it; the system creates NorvoraApp and launches the
 * launcher activity; the screen that activity opens is shown: its texts are printed and its picture
 * is saved as target/start/<screen>.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    companion object {
        /** Before the system creates the app, so that NorvoraApp reads the stand-in's address. */
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            AppTest.startBackend()
        }
    }

    @Test
    fun start() {
        val backend = Backend.shared()
        println("Backend stand-in at ${backend.baseUrl}")
        val app: NorvoraApp = RuntimeEnvironment.getApplication() as NorvoraApp
        AppTest.giveDeviceId()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity = Robolectric.buildActivity(
            Class.forName(launcher.component!!.className).asSubclass(Activity::class.java), launcher
        ).setup().get()
        show(activity)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        val next: Intent? = shadowOf(activity).nextStartedActivity
        if (next != null) {
            activity = Robolectric.buildActivity(
                Class.forName(next.component!!.className).asSubclass(Activity::class.java), next
            ).setup().get()
            val end = System.currentTimeMillis() + 5_000
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            show(activity)
        }
    }

    private fun show(activity: Activity) {
        val root = activity.window.decorView
        println("== ${activity.javaClass.simpleName} shows:")
        AppTest.visibleTexts(root).forEach { println("   $it") }
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("norvora.start.dir", "target/start"), "${activity.javaClass.simpleName}.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   picture: ${file.absolutePath}")
    }
}
