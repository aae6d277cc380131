/*
 * Covers ForgotPasswordActivity, opened from the sign-in screen after an account is identified,
 * and ChangePasswordActivity, opened from the profile tab of a signed-in dashboard. Each test
 * takes one screen through local refusals, a server refusal and then success. Each alert is read
 * and closed with alertText.
 */
package com.norvora.account

import com.norvora.R
import com.norvora.testing.AppTest
import com.norvora.base.utils.SharedPref
import com.norvora.ui.activities.ChangePasswordActivity
import com.norvora.ui.activities.ForgotPasswordActivity
import com.norvora.ui.activities.UserLoginActivity
import com.norvora.testing.type
import com.norvora.testing.click
import com.norvora.testing.shown
import com.norvora.testing.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Forgot password, and change password from the profile tab. */
class PasswordTest : AppTest() {

    @Test
    fun forgottenPasswordSendsAResetLink() {
        val login = signInScreen()
        identify(login, ALICE)
        login.click(R.id.txtForgotPassword)
        val forgot = opened(ForgotPasswordActivity::class.java)

        // No domain, so it is refused with the err_email validation text.
        forgot.type(R.id.et_user_email, "alice.morgan")
        forgot.click(R.id.btnSendResetLink)
        assertEquals(text(R.string.validation_error_messages, text(R.string.err_email)), alertText(forgot))

        forgot.type(R.id.et_user_email, "someone@example.com")
        forgot.click(R.id.btnSendResetLink)
        // An unknown address is reported, and the screen stays open.
        assertEquals("We could not find an account for someone@example.com.", alertText(forgot))
        assertFalse(forgot.isFinishing)

        forgot.type(R.id.et_user_email, ALICE)
        forgot.click(R.id.btnSendResetLink)
        assertEquals("We have sent a link to reset your password to $ALICE.", alertText(forgot))
        assertTrue(forgot.isFinishing)
        // Success finishes the screen and records one password reset for user 501.
        assertEquals(1, backend.state.where("password_resets", "user_id", 501).size)
    }

    @Test
    fun changedPasswordEndsTheSessionAndSignsInNext() {
        val dashboard = signIn()
        dashboard.openProfileTab()
        // Waits for the profile to load before the button can be clicked.
        idleUntil { dashboard.shown(R.id.btn_change_password) }
        dashboard.click(R.id.btn_change_password)
        val change = opened(ChangePasswordActivity::class.java)

        // All fields are empty.
        change.click(R.id.btn_change_password)
        assertEquals(text(R.string.all_fields_are_requried), alertText(change))

        change.type(R.id.et_current_password, ALICE_PASSWORD)
        change.type(R.id.et_new_password, "Garden77")
        // The new and confirm fields differ, so the change is refused with change_password_alert
        // before the current password is checked.
        change.type(R.id.et_confirm_password, "Garden78")
        change.click(R.id.btn_change_password)
        assertEquals(text(R.string.change_password_alert), alertText(change))

        // Wrong current password with matching new ones; the server refuses it.
        change.type(R.id.et_current_password, "Client12")
        change.type(R.id.et_confirm_password, "Garden77")
        change.click(R.id.btn_change_password)
        assertEquals("Your current password is not correct.", alertText(change))

        change.type(R.id.et_current_password, ALICE_PASSWORD)
        change.click(R.id.btn_change_password)
        assertEquals("Your password has been changed. Please sign in again with your new password.", alertText(change))
        started(UserLoginActivity::class.java)
        // The defaults, true and -1, would fail the checks if the keys were missing.
        assertFalse(SharedPref.read("isUserLogin", true))
        assertEquals(0, SharedPref.read("useridkey", -1))

        // Signing in with the new password restores user 501.
        signIn(ALICE, "Garden77")
        assertEquals(501, SharedPref.read("useridkey", 0))
    }
}
