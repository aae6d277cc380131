/*
 * Covers the two-step sign-in screen. A lookup by email decides which form appears, and then the
 * password form or the administrator form signs in. The tests cover four account types: a seeded
 * client, an unknown address, a carer and an administrator. Outcomes are read from alerts, started
 * activities and SharedPref, and for the client also from the stub backend's record of the issued
 * access token.
 */
package com.norvora.account

import android.content.DialogInterface
import com.norvora.R
import com.norvora.testing.AppTest
import com.norvora.base.utils.SharedPref
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.RegisterActivity
import com.norvora.ui.activities.UserLoginActivity
import com.norvora.testing.type
import com.norvora.testing.click
import com.norvora.testing.shown
import com.norvora.testing.message
import com.norvora.testing.press
import com.norvora.testing.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The account-type lookup and sign-in by password, through the app's own networking. */
class SignInTest : AppTest() {

    /** The seeded client signs in from the dashboard; a wrong password gets the server's word. */
    @Test
    fun seededClientSignsInFromTheDashboard() {
        // The profile tab, opened without a session, is expected to lead to the sign-in screen.
        dashboard().openProfileTab()
        val login = opened(UserLoginActivity::class.java)

        // Verifying with nothing typed must give the enter-email message.
        login.click(R.id.btnVerify)
        assertEquals(text(R.string.msg_enter_email_mobile), alertText(login))

        identify(login, ALICE)
        // A client's lookup reveals the password field.
        assertTrue(login.shown(R.id.et_user_password))
        login.type(R.id.et_user_password, "not-my-password")
        login.click(R.id.btnLogin)
        // A wrong password gets the server's own wording, and the session flag stays false.
        assertEquals("Sorry, unrecognised email address or password.", alertText(login))
        assertFalse(SharedPref.read("isUserLogin", false))

        login.type(R.id.et_user_password, ALICE_PASSWORD)
        login.click(R.id.btnLogin)
        val offer = awaitAlert(login)
        assertEquals(text(R.string.enable_bio), offer.message)
        // Declining this offer still leads on to the dashboard.
        offer.press(DialogInterface.BUTTON_NEGATIVE)

        started(DashboardActivity::class.java)
        assertTrue(SharedPref.read("isUserLogin", false))
        // 501 is the id of ALICE's seeded account. The administrator test below expects the same
        // id.
        assertEquals(501, SharedPref.read("useridkey", 0))
        assertTrue(backend.auth.byAccessToken(storedAccessToken()) != null)
    }

    @Test
    fun unknownAccountIsOfferedSignUp() {
        val login = signInScreen()
        identify(login, "nobody@example.com")
        val offer = awaitAlert(login)
        assertEquals("We could not find an account for nobody@example.com. Would you like to sign up?", offer.message)
        offer.press(DialogInterface.BUTTON_POSITIVE)
        started(RegisterActivity::class.java)
    }

    @Test
    fun carerAccountIsRefused() {
        val login = signInScreen()
        identify(login, "olivia.carter@example.com")
        login.type(R.id.et_user_password, "Carer123")
        login.click(R.id.btnLogin)
        assertEquals(text(R.string.only_client_app_dialog), alertText(login))
        // No activity may start after the carer is refused.
        assertNull(shadowOf(login).nextStartedActivity)
    }

    /** 7b: an administrator's lookup opens the admin form, which signs in as a client with the admin's password. */
    @Test
    fun administratorOpensAClientAccount() {
        val login = signInScreen()
        identify(login, "support.admin@example.com")
        // An administrator's lookup replaces the verify button with the admin form.
        assertTrue(login.shown(R.id.ll_ma_login))
        assertFalse(login.shown(R.id.btnVerify))

        login.click(R.id.btnmaLogin)
        // Submitting the admin form empty must first ask for the client's email.
        assertEquals(text(R.string.msg_enter_client_email), alertText(login))

        login.type(R.id.et_ma_email, ALICE)
        login.type(R.id.et_ma_password, "Admin123")
        login.click(R.id.btnmaLogin)
        started(DashboardActivity::class.java)
        assertEquals(501, SharedPref.read("useridkey", 0))
        // The ismasquardeuser flag is set, recording that the session was opened through the admin
        // form.
        assertTrue(SharedPref.read("ismasquardeuser", false))
    }
}
