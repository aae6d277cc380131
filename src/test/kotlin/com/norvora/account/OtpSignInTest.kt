/*
 * Checks sign-in with a texted code on OTPAutoFetchActivity, reached by identifying the
 * DAVID_MOBILE account on the sign-in screen. Codes are read back through backend.lastOtp and
 * lastSms. Time is advanced on the main looper to enable resend. The second test sends
 * SMS_RETRIEVED broadcasts, each with a status and the last texted message.
 */
package com.norvora.account

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.norvora.R
import com.norvora.testing.AppTest
import com.norvora.base.utils.SharedPref
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.OTPAutoFetchActivity
import com.norvora.testing.idleMain
import com.norvora.testing.click
import com.norvora.testing.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Sign-in with a texted code; the SMS Retriever broadcast fills the code in. */
class OtpSignInTest : AppTest() {

    /** The sign-in screen's lookup of an OTP account opens the code screen, the stand-in having sent a code. */
    private fun codeScreen(): OTPAutoFetchActivity {
        val login = signInScreen()
        identify(login, DAVID_MOBILE)
        return opened(OTPAutoFetchActivity::class.java)
    }

    private val OTPAutoFetchActivity.pin get() = findViewById<PinEntryEditText>(R.id.et_otp)

    @Test
    fun signsInWithTheTextedCodeAndResendsAfterTheTimer() {
        val otp = codeScreen()
        // Only the last three digits of the number are shown; the rest are masked.
        assertEquals("Please type the verification code sent to ********456",
            otp.findViewById<TextView>(R.id.tv_verification_text).text.toString())

        // A two-digit code is refused with otp_empty_msg.
        otp.pin.setText("12")
        otp.click(R.id.btnVerify)
        assertEquals(text(R.string.otp_empty_msg), alertText(otp))

        // Read before resending so the two codes can be compared.
        val first = backend.lastOtp(DAVID_MOBILE)!!
        assertFalse(otp.findViewById<TextView>(R.id.tv_resend).isEnabled)
        // Resend stays disabled until 30 seconds of main-looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertTrue(otp.findViewById<TextView>(R.id.tv_resend).isEnabled)
        otp.click(R.id.tv_resend)
        // The resend answer is an alert carrying the same prompt text.
        assertEquals("Please type the verification code sent to ********456", alertText(otp))
        val second = backend.lastOtp(DAVID_MOBILE)!!
        assertNotEquals(first, second)

        // Setting the text submits without a click; the first code is refused once the resent one
        // exists.
        otp.pin.setText(first)
        assertEquals("That verification code is wrong or has expired.", alertText(otp))

        // Cleared first so the second code is entered into an empty field.
        otp.pin.text?.clear()
        otp.pin.setText(second)
        val next = started(DashboardActivity::class.java)
        // The dashboard gets isVerified true, the code screen finishes, and user 502 is stored as
        // an OTP user.
        assertTrue(next.getBooleanExtra("isVerified", false))
        assertTrue(otp.isFinishing)
        assertEquals(502, SharedPref.read("useridkey", 0))
        assertTrue(SharedPref.read("is_otp_user", false))
    }

    /** 65: the test plays the system's part and sends SMS_RETRIEVED; a failed retrieval is ignored. */
    @Test
    fun retrievedSmsFillsThePin() {
        val otp = codeScreen()
        val code = backend.lastOtp(DAVID_MOBILE)
        fun retrieved(status: Int) = Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(status))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, backend.lastSms(DAVID_MOBILE))

        // With TIMEOUT status, the pin stays empty even though the message is attached.
        app.sendBroadcast(retrieved(CommonStatusCodes.TIMEOUT))
        idleMain()
        assertEquals("", otp.pin.text.toString())

        // With SUCCESS, the pin is filled from the message, and that code signs in as a typed one
        // does.
        app.sendBroadcast(retrieved(CommonStatusCodes.SUCCESS))
        idleMain()
        assertEquals(code, otp.pin.text.toString())
        started(DashboardActivity::class.java)
    }
}
