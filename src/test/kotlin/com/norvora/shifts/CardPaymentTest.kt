/*
 * Pays shift 401 by card, end to end against the in-test backend. The path runs through shift
 * details and the personal-details checks, then the payment screen with its card list, 3-D Secure
 * in a web view, and finally the success or failure screen. Each screen is built from the intent
 * the previous screen started, so the steps must run in this order. threeDSecure returns the
 * opened page together with the pay-in id, which is the last path segment of the redirect URL.
 * ShiftApi.settleCardPayment settles that pay-in and returns the next address, and visit hands
 * that address to the page's WebViewClient as if the bank had navigated there.
 */
package com.norvora.shifts

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.webkit.WebView
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.mangopay.android.sdk.MangoPay
import com.mangopay.android.sdk.model.CardRegistration
import com.norvora.R
import com.norvora.stubs.backend.ShiftApi
import com.norvora.stubs.backend.bool
import com.norvora.stubs.backend.long
import com.norvora.testing.AppTest
import com.norvora.ui.activities.ConfirmPersonalDetailsActivity
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.MangoPay3DSecureWebViewActivity
import com.norvora.ui.activities.PaymentFailedActivity
import com.norvora.ui.activities.PaymentSuccessActivity
import com.norvora.ui.activities.ShiftDetailsActivity
import com.norvora.ui.activities.ShiftPaymentActivity
import com.norvora.testing.text
import com.norvora.testing.type
import com.norvora.testing.shown
import com.norvora.testing.started
import com.norvora.testing.signInAsAlice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/**
 * Approve and pay a shift by card through MangoPay (personal details checks, saved or new card, card checks,
 * 3-D Secure success and fail addresses); remove a saved card; the outcome screens and their ways back.
 */
class CardPaymentTest : AppTest() {

    /** Shift 401's "Approve and pay", through the personal details checks, to the payment screen with its cards. */
    private fun paymentScreen(): ShiftPaymentActivity {
        signInAsAlice()
        val details = openShift(401)
        details.click(R.id.btn_edit_shift)
        val intent = started(details, ConfirmPersonalDetailsActivity::class.java)
        val confirm = Robolectric.buildActivity(ConfirmPersonalDetailsActivity::class.java, intent).setup().get()
        val nationality = confirm.findViewById<Spinner>(R.id.sp_nationality)
        val residence = confirm.findViewById<Spinner>(R.id.sp_residence)
        idleUntil { nationality.adapter != null && residence.adapter != null }

        // Confirming without a birth date is refused first, so the date must be picked before the
        // residence check can be reached.
        confirm.click(R.id.btn_confirm)
        answerAlert(confirm.getString(R.string.select_birth_date))
        confirm.click(R.id.et_selected_date)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // updateDate counts months from zero.
            updateDate(1960, 4, 12)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idleUntil { true }
        confirm.click(R.id.btn_confirm)
        // Once a birth date is set, the next gap reported is the country of residence.
        answerAlert(confirm.getString(R.string.no_country_residence))

        // Each spinner position is found from its label, so the test does not depend on the order
        // of the list.
        nationality.setSelection((0 until nationality.count).first { nationality.getItemAtPosition(it) == "British" })
        residence.setSelection((0 until residence.count).first { residence.getItemAtPosition(it) == "United Kingdom" })
        idleUntil { true }
        confirm.click(R.id.btn_confirm)
        val next = started(confirm, ShiftPaymentActivity::class.java)
        // Confirming the details creates the client's payment account, which the backend records
        // as a positive mango_id on user 501.
        assertTrue(backend.state.user(501)!!.long("mango_id") > 0)

        val payment = Robolectric.buildActivity(ShiftPaymentActivity::class.java, next).setup().get()
        // The screen is ready when two card rows are bound and the add bank account button is
        // visible. Later tests treat row 0 as the saved card and row 1 as the new-card entry.
        idleUntil { payment.findViewById<RecyclerView>(R.id.card_list).adapter!!.itemCount == 2 && payment.visible(R.id.btn_add_bank_account) }
        return payment
    }

    /** The 3-D Secure page the payment screen opened, and the pay-in waiting for it. */
    private fun threeDSecure(from: ShiftPaymentActivity): Pair<MangoPay3DSecureWebViewActivity, String> {
        val intent = started(from, MangoPay3DSecureWebViewActivity::class.java)
        val page = Robolectric.buildActivity(MangoPay3DSecureWebViewActivity::class.java, intent).setup().get()
        val web = page.findViewById<WebView>(R.id.yourwebview)
        // The page must load exactly the redirect_url extra it was started with.
        assertEquals(intent.getStringExtra("redirect_url"), shadowOf(web).lastLoadedUrl)
        // For example, a redirect URL ending in /abc gives the pay-in id abc.
        return page to intent.getStringExtra("redirect_url")!!.substringAfterLast('/')
    }

    /** The bank's page moves on to [url]. */
    private fun MangoPay3DSecureWebViewActivity.visit(url: String) {
        val web = findViewById<WebView>(R.id.yourwebview)
        // The client's doUpdateVisitedHistory is called directly, so the activity reacts to the
        // URL just as it would on a real page change.
        shadowOf(web).webViewClient.doUpdateVisitedHistory(web, url, false)
    }

    @Test
    fun savedCardPaysAfterTheBanksCheckAndGoesBackToShifts() {
        val payment = paymentScreen()
        payment.click(R.id.btn_pay_by_card)
        val (page, payIn) = threeDSecure(payment)
        // While the bank's check is open, the shift stays PENDING.
        assertEquals(ShiftApi.PENDING, shiftStatus(401))

        page.visit(ShiftApi.settleCardPayment(backend, payIn, succeeded = true))
        val success = Robolectric.buildActivity(PaymentSuccessActivity::class.java, started(page, PaymentSuccessActivity::class.java)).setup().get()
        // Only after a successful settle does the shift become APPROVED.
        assertEquals(ShiftApi.APPROVED, shiftStatus(401))
        success.click(R.id.btn_go_to_shift)
        assertTrue(started(success, DashboardActivity::class.java).getBooleanExtra("isFromPaymentShift", false))
    }

    @Test
    fun newCardIsCheckedRegisteredAndAFailedPaymentCanBeTriedAgain() {
        val payment = paymentScreen()
        val cards = payment.findViewById<RecyclerView>(R.id.card_list)
        idleUntil { cards.findViewHolderForAdapterPosition(1) != null }
        // Tapping row 1, the new-card entry, shows the form for entering a card.
        cards.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(payment.shown(R.id.nw_card_container))

        payment.click(R.id.btn_pay_by_card)
        // With every card field empty, the screen raises the generic invalid-details alert.
        answerAlert("Enter valid card details.")
        payment.type(R.id.et_card_number, "41111111111111")
        // The 14-digit number is refused with a card-number alert, even though the expiry and CVV
        // are filled in.
        payment.type(R.id.et_expire_date, "1230")
        payment.type(R.id.et_cvv_no, "123")
        payment.click(R.id.btn_pay_by_card)
        answerAlert("Enter valid card number.")
        payment.type(R.id.et_card_number, "371449635398431")
        val number = payment.findViewById<EditText>(R.id.et_card_number)
        // After the 15-digit number is typed, the field holds only its first 14 digits and shows
        // the amex_card_error error.
        assertEquals(payment.getString(R.string.amex_card_error), number.error)
        assertEquals("37144963539843", number.text.toString())

        payment.type(R.id.et_card_number, "4111111111111111")
        payment.click(R.id.btn_pay_by_card)
        // A valid card number still fails while the SDK has no registration ready for the next
        // call.
        answerAlert("Card registration is not available.")

        // With a registration set, the same press goes on to 3-D Secure.
        MangoPay.nextRegistration = CardRegistration("card-new", "registration-4111")
        payment.click(R.id.btn_pay_by_card)
        val (page, payIn) = threeDSecure(payment)
        page.visit(ShiftApi.settleCardPayment(backend, payIn, succeeded = false, reason = "Insufficient funds"))
        val failed = Robolectric.buildActivity(PaymentFailedActivity::class.java, started(page, PaymentFailedActivity::class.java)).setup().get()
        // The failure reason passed to the settle call appears on the failed screen, and the shift
        // stays PENDING.
        assertEquals("Insufficient funds", failed.text(R.id.tv_success_discription))
        assertEquals(ShiftApi.PENDING, shiftStatus(401))
        failed.click(R.id.btn_try_again)
        val retry = started(failed, ShiftDetailsActivity::class.java)
        // Try again reopens shift 401's details with tryAgain set.
        assertEquals(401 to true, retry.getIntExtra("shiftId", 0) to retry.getBooleanExtra("tryAgain", false))
        val retried = Robolectric.buildActivity(ShiftDetailsActivity::class.java, retry).setup().get()
        retried.onBackPressed()
        // Pressing back on that retried details screen returns to the dashboard with isTryAgain
        // set.
        assertTrue(started(retried, DashboardActivity::class.java).getBooleanExtra("isTryAgain", false))
    }

    @Test
    fun savedCardIsRemovedAfterConfirming() {
        val payment = paymentScreen()
        val cards = payment.findViewById<RecyclerView>(R.id.card_list)
        idleUntil { cards.findViewHolderForAdapterPosition(0) != null }
        // Row 0's overflow opens a popup menu. The shadow's click listener is then called with the
        // remove_card item, as if that item had been tapped.
        cards.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.tv_menu).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.remove_card))
        // Two alerts come in order: the are_you_sure confirmation, then the notice that the card
        // was removed.
        answerAlert(payment.getString(R.string.are_you_sure))
        answerAlert("Your card has been removed.")
        // The backend keeps the card record but marks it inactive, and the payment screen then
        // closes.
        assertFalse(backend.state.first("cards", "card_id", "card-501-1")!!.bool("active"))
        assertTrue(payment.isFinishing)
    }
}
