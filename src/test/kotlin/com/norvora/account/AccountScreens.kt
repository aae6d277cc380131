package com.norvora.account

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norvora.R
import com.norvora.base.utils.SecureEncryption
import com.norvora.base.utils.SharedPref
import com.norvora.testing.AppTest
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.UserLoginActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The seeded password client (user 501) and OTP client (user 502). */
const val ALICE = "alice.morgan@example.com"
const val ALICE_PASSWORD = "Client123"
const val DAVID_MOBILE = "07700900456"

fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    idleMain()
}

fun Activity.shown(id: Int): Boolean = findViewById<View>(id).isShown

/** The alert dialog on screen, if any. */
fun alert(): AlertDialog? = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing }

val AlertDialog.message: String get() = findViewById<TextView>(android.R.id.message)!!.text.toString()

fun AlertDialog.press(which: Int = DialogInterface.BUTTON_POSITIVE) {
    getButton(which).performClick()
    idleMain()
}

/** Waits for the next alert dialog (answers come from the stand-in) and returns it. */
fun AppTest.awaitAlert(): AlertDialog {
    idleUntil { alert() != null }
    return alert()!!
}

/** The message of the next alert, which is then closed with OK. */
fun AppTest.alertText(): String = awaitAlert().let { it.message.also { _ -> it.press() } }

fun AppTest.text(id: Int, vararg args: Any): String = app.getString(id, *args)

/** The access token the app keeps (stored encrypted). */
fun storedAccessToken(): String =
    SecureEncryption.getDefault("NorvoraAndroidNative", "Salt", ByteArray(16))!!
        .decryptOrNull(SharedPref.read("accesstoken", "")) ?: ""

/** The dashboard as the launcher opens it; its profile tab opens sign-in for a signed-out user. */
fun AppTest.dashboard(): DashboardActivity =
    Robolectric.buildActivity(DashboardActivity::class.java, DashboardActivity.launchDashboardActivity(app)).setup().get()

fun DashboardActivity.openProfileTab() {
    findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.nav_profile
    idleMain()
}

fun AppTest.signInScreen(): UserLoginActivity =
    Robolectric.buildActivity(UserLoginActivity::class.java, UserLoginActivity.launchUserLoginActivity(app)).setup().get()

/** Enters an email (or mobile) on the sign-in screen and waits for the account-type answer. */
fun AppTest.identify(login: UserLoginActivity, account: String) {
    login.type(R.id.et_user_email, account)
    login.click(R.id.btnVerify)
    idleUntil { login.shown(R.id.et_user_password) || login.shown(R.id.ll_ma_login) || alert() != null ||
        shadowOf(login).peekNextStartedActivity() != null }
}

/**
 * Signs a password account in through the sign-in screen, answering the biometric offer with No, and returns
 * the dashboard it opens.
 */
fun AppTest.signIn(email: String = ALICE, password: String = ALICE_PASSWORD): DashboardActivity {
    val login = signInScreen()
    identify(login, email)
    login.type(R.id.et_user_password, password)
    login.click(R.id.btnLogin)
    idleUntil { alert() != null || shadowOf(login).peekNextStartedActivity() != null }
    alert()?.press(DialogInterface.BUTTON_NEGATIVE)
    return follow(login, DashboardActivity::class.java).get()
}
