package com.norvora.testing

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.norvora.base.networking.requests.LoginRequest
import com.norvora.ui.viewModels.UserLoginViewModel
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What the screens' tests share: taps, texts, alerts, started screens and Alice's sign-in. */
fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    idleMain()
}

fun Activity.shown(id: Int): Boolean = findViewById<View>(id).isShown

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun AppTest.text(id: Int, vararg args: Any): String = app.getString(id, *args)

/** The alert dialog on screen, if any. */
fun alert(): AlertDialog? = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing }

val AlertDialog.message: String get() = findViewById<TextView>(android.R.id.message)!!.text.toString()

fun AlertDialog.press(which: Int = DialogInterface.BUTTON_POSITIVE) {
    getButton(which).performClick()
    idleMain()
}

/**
 * Waits until the app has started an activity of [type] from [from] (others the app starts meanwhile, such as the
 * dashboard's permission requests, are passed over) and returns its intent.
 */
fun AppTest.started(from: Activity, type: Class<*>): Intent {
    var found: Intent? = null
    idleUntil {
        while (found == null) {
            val next = shadowOf(from).nextStartedActivity ?: break
            if (next.component?.className == type.name) found = next
        }
        found != null
    }
    return found!!
}

/** Signs in as the seeded client Alice (user 501) through the app's own sign-in view model. */
fun AppTest.signInAsAlice() {
    val login = UserLoginViewModel(app)
    login.getLogin(LoginRequest("alice.morgan@example.com", "Client123"))
    idleUntil { login.mLoginResponse.value != null }
    check(login.mLoginResponse.value!!.data.status) { "sign-in refused" }
}
