package com.norvora.shifts

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norvora.R
import com.norvora.base.networking.requests.LoginRequest
import com.norvora.stubs.backend.int
import com.norvora.testing.AppTest
import com.norvora.ui.activities.ShiftDetailsActivity
import com.norvora.ui.viewModels.UserLoginViewModel
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Signs in as the seeded client Alice (user 501) through the app's own sign-in view model. */
fun AppTest.signIn() {
    val login = UserLoginViewModel(app)
    login.getLogin(LoginRequest("alice.morgan@example.com", "Client123"))
    idleUntil { login.mLoginResponse.value != null }
    check(login.mLoginResponse.value!!.data.status) { "sign-in refused" }
}

fun AppTest.shift(id: Int) = backend.state.first("shifts", "shift_id", id)!!

fun AppTest.shiftStatus(id: Int) = shift(id).int("status")

/** A shift's details screen as a shift row (or the screen before) starts it, once the shift has loaded. */
fun AppTest.openShift(id: Int, tryAgain: Boolean = false): ShiftDetailsActivity {
    val intent = ShiftDetailsActivity.launchShiftDetailsActivity(app, id, tryAgain)
    val screen = Robolectric.buildActivity(ShiftDetailsActivity::class.java, intent).setup().get()
    idleUntil { screen.text(R.id.tv_invoice_number_text).isNotEmpty() }
    return screen
}

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun Activity.type(id: Int, value: String) = findViewById<EditText>(id).setText(value)

fun Activity.click(id: Int) = findViewById<View>(id).performClick()

fun Activity.shown(id: Int): Boolean = findViewById<View>(id).isShown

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

/** Waits until an activity of [type] is started (from [from]) and returns its intent; earlier starts are passed over. */
fun AppTest.started(from: Activity, type: Class<*>): Intent {
    var found: Intent? = null
    idleUntil {
        while (found == null) found = (shadowOf(from).nextStartedActivity ?: break).takeIf { it.component?.className == type.name }
        found != null
    }
    return found!!
}
