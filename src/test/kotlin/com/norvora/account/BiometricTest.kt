/*
 * Drives the sign-in screens under Robolectric to check the biometric offer after a password
 * sign-in and the UserOldLoginActivity quick login it enables. setDeviceLock sets the shadow
 * biometric manager and the keyguard together. ShadowBiometricPrompt calls decide the outcome of
 * each prompt. The tests check results through SharedPref keys and the activities the app starts.
 */
package com.norvora.account

import android.app.KeyguardManager
import android.content.DialogInterface
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.provider.Settings
import android.widget.Button
import com.norvora.R
import com.norvora.testing.AppTest
import com.norvora.base.utils.SharedPref
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.UserLoginActivity
import com.norvora.ui.activities.UserOldLoginActivity
import com.norvora.testing.idleMain
import com.norvora.testing.type
import com.norvora.testing.click
import com.norvora.testing.press
import com.norvora.testing.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt

/** The biometric opt-in after a sign-in, and the quick re-login it enables. */
class BiometricTest : AppTest() {

    private fun setDeviceLock(on: Boolean) {
        // Sets both capability checks to the same value, so either one gives the app the same
        // answer.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(on)
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(on)
    }

    private fun quickLogin(): UserOldLoginActivity = Robolectric.buildActivity(
        UserOldLoginActivity::class.java,
        UserOldLoginActivity.launchUserOldLoginActivity(app, SharedPref.read("olduserName", ""), SharedPref.read("olduseridkey", 0))
    ).setup().get()

    /** Signs Alice in on a device with a lock and answers the biometric offer with Yes. */
    private fun signInAcceptingTheOffer() {
        setDeviceLock(true)
        val login = signInScreen()
        identify(login, ALICE)
        login.type(R.id.et_user_password, ALICE_PASSWORD)
        login.click(R.id.btnLogin)
        // The positive button accepts the offer. Each test then settles the biometric prompt
        // itself.
        awaitAlert(login).press(DialogInterface.BUTTON_POSITIVE)
    }

    @Test
    fun optInKeepsTheAccountForQuickReLoginAfterLogOut() {
        signInAcceptingTheOffer()
        // Completes the prompt opened by accepting the offer; only after this is the dashboard
        // expected.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idleMain()
        val dashboard = opened(DashboardActivity::class.java)
        // A successful prompt stores the flag, plus the ALICE account and user 501, for the quick
        // login.
        assertTrue(SharedPref.read("isBioAuthEnable", false))
        assertEquals(ALICE, SharedPref.read("olduserName", ""))
        assertEquals(501, SharedPref.read("olduseridkey", 0))

        dashboard.openProfileTab()
        // the profile is in: the quick re-login greets the client by its display name
        idleUntil { SharedPref.read("userClientDisplayName", "").isNotEmpty() }
        dashboard.click(R.id.btn_logout)
        // press() with no argument is the OK button, as in alertText.
        awaitAlert(dashboard).press()
        val quick = opened(UserOldLoginActivity::class.java)
        // Logout resets the signed-in id to 0, while the old* keys stay for the quick login.
        assertEquals(0, SharedPref.read("useridkey", 0))
        // The button text is the another_user_login_user format filled with the stored display
        // name.
        assertEquals(text(R.string.another_user_login_user, "Alice M"), quick.findViewById<Button>(R.id.btnLogin).text.toString())

        quick.click(R.id.btnLogin)
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        // A second successful prompt signs user 501 back in without a password.
        started(DashboardActivity::class.java)
        assertEquals(501, SharedPref.read("useridkey", 0))
    }

    /** A prompt cancelled after the sign-in still goes on to the dashboard, with quick re-login off. */
    @Test
    fun cancelledOptInStillOpensTheDashboard() {
        signInAcceptingTheOffer()
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancelled")
        started(DashboardActivity::class.java)
        // The default is true, so only a stored false passes.
        assertFalse(SharedPref.read("isBioAuthEnable", true))
    }

    /** No device lock: its dialog leads to the security settings; a failed scan or a refused login ends there. */
    @Test
    fun quickReLoginRefusals() {
        // Writes the state an earlier opt-in would leave, with a stored password that the sign-in
        // refuses, as the message asserted below shows.
        SharedPref.write("olduserName", "Alice M")
        SharedPref.write("olduseridkey", 501)
        SharedPref.write("useremailkey", ALICE)
        SharedPref.write("userdetailkey", "an-old-password")
        SharedPref.write("isBioAuthEnable", true)

        setDeviceLock(false)
        val quick = quickLogin()
        quick.click(R.id.btnLogin)
        assertEquals(text(R.string.no_auth_set), alertText(quick))
        // The quick screen starts the security settings for a result.
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(quick).nextStartedActivityForResult.intent.action)

        setDeviceLock(true)
        quick.click(R.id.btnLogin)
        // One failed scan gives the authentication_failded alert. The same prompt session stays
        // open for the success below.
        ShadowBiometricPrompt.failCurrentSessionOnce()
        assertEquals(text(R.string.authentication_failded), alertText(quick))

        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        // The scan passes but the stored password is refused. The app then turns the opt-in off,
        // blanks the stored password and goes back to the sign-in screen.
        assertEquals("Sorry, unrecognised email address or password.", alertText(quick))
        assertFalse(SharedPref.read("isBioAuthEnable", true))
        // The default "x" makes the check pass only if the key holds an empty string.
        assertEquals("", SharedPref.read("userdetailkey", "x"))
        started(UserLoginActivity::class.java)
    }
}
