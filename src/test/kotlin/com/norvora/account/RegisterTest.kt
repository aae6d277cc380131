/*
 * Drives the registration screen under Robolectric, reached the way a user reaches it. A helper
 * fills every field with valid values, and the tests then break single fields, submit, and read
 * the alert text. The first test follows the order the screen applies its checks: the field rules
 * together, then the terms box, then account creation. After creation it checks the dashboard's
 * extras and the SharedPref values against the stub backend's new user. The second test submits a
 * seeded address and expects the server's refusal, with no user id stored.
 */
package com.norvora.account

import android.content.DialogInterface
import android.widget.CheckBox
import com.norvora.R
import com.norvora.testing.AppTest
import com.norvora.base.utils.SharedPref
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.RegisterActivity
import com.norvora.testing.type
import com.norvora.testing.click
import com.norvora.testing.press
import com.norvora.testing.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** A new client registers from the sign-in screen and is signed in. */
class RegisterTest : AppTest() {

    /**
     * Opens the screen through the sign-in screen's register button, so that button is covered
     * too.
     */
    private fun registerScreen(): RegisterActivity {
        val login = signInScreen()
        login.click(R.id.btnRegister)
        return opened(RegisterActivity::class.java)
    }

    /**
     * Gives a baseline that passes every rule. Callers overwrite single fields afterwards to break
     * exactly the rule they test.
     */
    private fun RegisterActivity.fill(email: String) {
        type(R.id.et_user_name, "Nia")
        type(R.id.et_user_last_name, "Roberts")
        type(R.id.et_user_display_name, "Nia R")
        type(R.id.et_user_email, email)
        // The password rule is written [[:alnum:]|...]: Android's ICU regex reads [:alnum:] as letters and
        // digits, the JVM under Robolectric as the characters ":alnum", so the test's password uses only those.
        type(R.id.et_user_password, "manual")
        type(R.id.et_user_mobile, "07700900321")
        type(R.id.et_user_post_code_care_seekder, "LS6 3HN")
    }

    @Test
    fun registersEnforcingEachRuleThenIsSignedIn() {
        val register = registerScreen()
        register.fill("nia.roberts@example.com")
        // Each of these five values breaks one rule, and the one submit below must report all
        // five. So the alert is expected to gather every failing field, not stop at the first.
        register.type(R.id.et_user_name, "")
        register.type(R.id.et_user_email, "nia.roberts")
        register.type(R.id.et_user_password, "abc")
        register.type(R.id.et_user_mobile, "0770")
        register.type(R.id.et_user_post_code_care_seekder, "123 ABC")
        register.click(R.id.btnCreateAccount)
        val errors = alertText(register)
        listOf(R.string.first_name, R.string.err_email, R.string.err_password, R.string.mobile,
            R.string._post_code_where_case_is_required_).forEach { assertTrue(errors, errors.contains(text(it))) }

        register.fill("nia.roberts@example.com")
        register.click(R.id.btnCreateAccount)
        // The fields are valid again and only the terms box is unticked, so the terms message is
        // the whole alert.
        assertEquals(text(R.string.terms_and_conditions), alertText(register))

        register.findViewById<CheckBox>(R.id.check_terms_condition).isChecked = true
        register.click(R.id.btnCreateAccount)
        // The alert shown after a successful submit is dismissed with its negative button, and the
        // dashboard is expected to start anyway.
        awaitAlert(register).press(DialogInterface.BUTTON_NEGATIVE)
        val next = started(DashboardActivity::class.java)
        assertTrue(next.getBooleanExtra("fromPostCodeSearch", false))
        assertEquals("LS6 3HN", next.getStringExtra("postCodeOFCareSeeker"))
        assertEquals("nia.roberts@example.com", SharedPref.read("userEmail", ""))
        // The stored user id must equal the id the stub backend gave the new login, not a fixed
        // number.
        assertEquals(backend.state.userByLogin("nia.roberts@example.com")!!.get("user_id").asInt, SharedPref.read("useridkey", 0))
    }

    @Test
    fun takenEmailIsRefusedWithTheServersMessage() {
        val register = registerScreen()
        register.fill(ALICE)
        register.findViewById<CheckBox>(R.id.check_terms_condition).isChecked = true
        register.click(R.id.btnCreateAccount)
        assertEquals("An account with the email address $ALICE already exists. Please sign in.", alertText(register))
        // 0 is both the read default and the expected value, showing that no user id was written.
        assertEquals(0, SharedPref.read("useridkey", 0))
    }
}
