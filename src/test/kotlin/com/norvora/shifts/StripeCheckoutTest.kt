/*
 * Tests card payment for shift 406 on the checkout screen against the stub backend. The first test
 * goes from the shift's details to checkout and back. The second feeds a result from the Stripe
 * SDK's relay screen into checkout by hand and expects a failure alert. The third drives
 * PaymentCheckoutViewModel directly to show that the shift is approved only once its Stripe intent
 * is confirmed. Each test signs in as Alice first.
 */
package com.norvora.shifts

import android.app.Activity
import androidx.lifecycle.ViewModelProviders
import com.norvora.R
import com.norvora.base.networking.requests.ClientAppShiftAgreementActionRequest
import com.norvora.base.networking.requests.PaymentRequest
import com.norvora.stubs.backend.ShiftApi
import com.norvora.testing.AppTest
import com.norvora.ui.activities.CheckoutActivity
import com.norvora.ui.activities.ShiftDetailsActivity
import com.norvora.ui.viewModels.PaymentCheckoutViewModel
import com.norvora.testing.text
import com.norvora.testing.started
import com.norvora.testing.signInAsAlice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Approve and pay a shift by card through Stripe (no MangoPay for this shift). */
class StripeCheckoutTest : AppTest() {

    @Test
    fun checkoutRefusesAnIncompleteCardAndGoesBackToTheShift() {
        signInAsAlice()
        val details = openShift(406)
        details.click(R.id.btn_edit_shift)
        // started returns the intent the details screen launched, and the details screen finishes
        // as it hands over, so it is no longer there to go back to.
        val intent = started(details, CheckoutActivity::class.java)
        assertTrue(details.isFinishing)
        assertEquals(406, intent.getIntExtra("shiftId", 0))
        val checkout = Robolectric.buildActivity(CheckoutActivity::class.java, intent).setup().get()
        assertEquals("Pay £246.40", checkout.text(R.id.payBtn))
        // The card field is left empty, so the pay tap stops at the card check. It shows a toast
        // and stores no intent in the backend.
        checkout.click(R.id.payBtn)
        assertEquals(checkout.getString(R.string.card_invalid), ShadowToast.getTextOfLatestToast())
        assertTrue(backend.state.list("stripe_intents").isEmpty)

        // Back starts a new details screen for the same shift, since the earlier one has finished.
        checkout.click(R.id.img_back)
        assertEquals(406, started(checkout, ShiftDetailsActivity::class.java).getIntExtra("shiftId", 0))
        assertTrue(checkout.isFinishing)
    }

    @Test
    fun stripeTakesTheIntentsSecretAndItsAnswerComesBackToTheScreen() {
        signInAsAlice()
        // Built straight from its launch intent with the amount 246.40 and the name Owen P,
        // without going through the details screen.
        val checkout = Robolectric.buildActivity(CheckoutActivity::class.java,
            CheckoutActivity.launchCheckOutActivity(app, 406, 246.40, "Owen P")).setup().get()
        // Stripe's part: the card became the payment method pm_card_visa, which the screen sends to the server.
        ViewModelProviders.of(checkout).get(PaymentCheckoutViewModel::class.java)
            .getPaymentCheckOut(PaymentRequest(501, "pm_card_visa", 406))
        // The SDK takes the server's client secret; Stripe being out of reach here, its relay screen reports the failure.
        @Suppress("UNCHECKED_CAST") // the SDK's relay screen is internal to it
        val relayScreen = Class.forName("com.stripe.android.view.PaymentRelayActivity") as Class<Activity>
        // The SDK's relay screen is built from the intent checkout started, and its result code
        // and data are handed back to checkout, which plays the activity result round trip.
        val relay = started(checkout, relayScreen)
        val relayed = Robolectric.buildActivity(relayScreen, relay).setup().get()
        shadowOf(checkout).receiveResult(relay, shadowOf(relayed).resultCode, shadowOf(relayed).resultIntent)
        // The message is compared exactly, including its trailing space.
        answerAlert("Payment failed ")
    }

    @Test
    fun shiftIsApprovedOnlyOnceStripeHasTakenThePayment() {
        signInAsAlice()
        // Made without a screen, so its LiveData answers are read directly once the main looper
        // has idled.
        val checkout = PaymentCheckoutViewModel(app)
        checkout.getPaymentCheckOut(PaymentRequest(501, "pm_card_visa", 406))
        idleUntil { checkout.mPaymentCheckOutResponse.value != null }
        // The intent id from the payment answer is what ties the approval below to this Stripe
        // intent.
        val intentId = checkout.mPaymentCheckOutResponse.value!!.data.data!!.intentID
        val approve = ClientAppShiftAgreementActionRequest(501, 3, 406, intentId = intentId)

        checkout.approveShift(approve)
        idleUntil { checkout.mApproveShiftResponse.value != null }
        // While the intent is unconfirmed, the server refuses the approval with status false and
        // this message.
        assertEquals("The payment for this shift has not been completed.", checkout.mApproveShiftResponse.value!!.data.data!!.message)
        assertFalse(checkout.mApproveShiftResponse.value!!.data.status)

        // Confirming the intent in the backend plays Stripe's part of taking the payment.
        ShiftApi.confirmStripeIntent(backend, intentId)
        // Clearing the earlier refusal makes the wait below end on the new answer, not return at
        // once on the old one.
        checkout.mApproveShiftResponse.value = null
        checkout.approveShift(approve)
        idleUntil { checkout.mApproveShiftResponse.value != null }
        assertTrue(checkout.mApproveShiftResponse.value!!.data.status)
        assertEquals(ShiftApi.APPROVED, shiftStatus(406))
    }
}
