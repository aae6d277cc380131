package com.norvora.account

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norvora.R
import com.norvora.base.utils.SecureEncryption
import com.norvora.base.utils.SharedPref
import com.norvora.testing.AppTest
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.UserLoginActivity
import com.norvora.ui.viewModels.UserLoginViewModel
import com.norvora.testing.idleMain
import com.norvora.testing.type
import com.norvora.testing.click
import com.norvora.testing.message
import com.norvora.testing.press
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The seeded password client (user 501) and OTP client (user 502). */
const val ALICE = "alice.morgan@example.com"
const val ALICE_PASSWORD = "Client123"
const val DAVID_MOBILE = "07700900456"

/** The alert dialog shown over [screen], if any. */
fun alert(screen: Activity): AlertDialog? =
    ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing && owner(it.context) === screen }

private fun owner(context: Context): Activity? = when (context) {
    is Activity -> context
    is ContextWrapper -> owner(context.baseContext)
    else -> null
}

/** Waits for an alert over [screen] (answers come from the stand-in) and returns it. */
fun AppTest.awaitAlert(screen: Activity): AlertDialog {
    idleUntil { alert(screen) != null }
    return alert(screen)!!
}

/** The message of the next alert over [screen], which is then closed with OK. */
fun AppTest.alertText(screen: Activity): String = awaitAlert(screen).let { it.message.also { _ -> it.press() } }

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
    val answers = ViewModelProvider(login)[UserLoginViewModel::class.java].mLoginTypeResponse
    val before = answers.value
    login.type(R.id.et_user_email, account)
    login.click(R.id.btnVerify)
    idleUntil { answers.value !== before }
}

/** Waits until the app starts a [type] screen and returns its intent; screens started meanwhile are passed over. */
fun <T : Activity> AppTest.started(type: Class<T>): Intent {
    var found: Intent? = null
    idleUntil {
        while (found == null) {
            val next = shadowOf(app).nextStartedActivity ?: break
            if (next.component?.className == type.name) found = next
        }
        found != null
    }
    return found!!
}

/** The [type] screen the app starts next, created and resumed. */
fun <T : Activity> AppTest.opened(type: Class<T>): T = Robolectric.buildActivity(type, started(type)).setup().get()

/**
 * Signs a password account in through the sign-in screen, answering the biometric offer with No, and returns
 * the dashboard it opens.
 */
fun AppTest.signIn(email: String = ALICE, password: String = ALICE_PASSWORD): DashboardActivity {
    val login = signInScreen()
    identify(login, email)
    login.type(R.id.et_user_password, password)
    login.click(R.id.btnLogin)
    awaitAlert(login).press(DialogInterface.BUTTON_NEGATIVE)
    return opened(DashboardActivity::class.java)
}
