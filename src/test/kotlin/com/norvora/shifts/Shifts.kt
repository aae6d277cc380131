package com.norvora.shifts

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.norvora.R
import com.norvora.stubs.backend.int
import com.norvora.testing.AppTest
import com.norvora.ui.activities.ShiftDetailsActivity
import com.norvora.testing.text
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

fun AppTest.shift(id: Int) = backend.state.first("shifts", "shift_id", id)!!

fun AppTest.shiftStatus(id: Int) = shift(id).int("status")

/** A shift's details screen as a shift row (or the screen before) starts it, once the shift has loaded. */
fun AppTest.openShift(id: Int, tryAgain: Boolean = false): ShiftDetailsActivity {
    val intent = ShiftDetailsActivity.launchShiftDetailsActivity(app, id, tryAgain)
    val screen = Robolectric.buildActivity(ShiftDetailsActivity::class.java, intent).setup().get()
    idleUntil { screen.text(R.id.tv_invoice_number_text).isNotEmpty() }
    return screen
}

fun Activity.click(id: Int) = findViewById<View>(id).performClick()

fun Activity.visible(id: Int): Boolean = findViewById<View>(id).visibility == View.VISIBLE

/** Lets the clock run on (screens ignore a second tap within a second of the last). */
fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

/** The alert dialog on screen (framework or AppCompat), if any. */
fun alert(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(android.R.id.message) != null }

val Dialog.message: String get() = findViewById<TextView>(android.R.id.message)!!.text.toString()

/** Presses the dialog's positive (android.R.id.button1) or negative (button2) button. */
fun Dialog.press(button: Int = android.R.id.button1) {
    findViewById<View>(button).performClick()
}

/** Waits for an alert, checks its message and presses its positive button. */
fun AppTest.answerAlert(expected: String) {
    idleUntil { alert() != null }
    val dialog = alert()!!
    assertEquals(expected, dialog.message)
    dialog.press()
    idleUntil { !dialog.isShowing }
}
