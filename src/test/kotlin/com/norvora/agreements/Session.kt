package com.norvora.agreements

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.norvora.base.networking.requests.LoginRequest
import com.norvora.testing.AppTest
import com.norvora.ui.viewModels.UserLoginViewModel
import org.robolectric.shadows.ShadowDialog

/** Signs in as the seeded client (user 501) through the app's own sign-in view model. */
fun AppTest.signInAsAlice() {
    val login = UserLoginViewModel(app)
    login.getLogin(LoginRequest("alice.morgan@example.com", "Client123"))
    idleUntil { login.mLoginResponse.value != null }
    check(login.mLoginResponse.value!!.data.status) { "sign-in refused" }
}

/** The dialog on screen now, and its message. */
fun shownDialog(): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

fun AlertDialog.message(): String = findViewById<TextView>(android.R.id.message)?.text.toString()

/** Presses a button of [dialog] and lets the main looper run what it posts. */
fun AppTest.press(dialog: AlertDialog, which: Int = DialogInterface.BUTTON_POSITIVE) {
    dialog.getButton(which).performClick()
    idleUntil { true }
}
