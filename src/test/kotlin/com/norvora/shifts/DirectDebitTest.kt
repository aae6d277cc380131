/*
 * Covers direct debit payment. Adding a bank account creates a mandate in the backend, and the
 * mandate page's redirect confirms it. A confirmed mandate then lets the payment screen pay
 * another shift, and the account can be removed from there. withPaymentAccount must run first,
 * because it signs in and gives user 501 a mango_id. paymentScreen builds the screen straight from
 * launchShiftPaymentActivity and waits for the mandate check. addBankScreen then opens the
 * add-account form from that screen.
 */
package com.norvora.shifts

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.norvora.R
import com.norvora.base.networking.requests.ClientAddBAnkDetailsRequest
import com.norvora.stubs.backend.ShiftApi
import com.norvora.stubs.backend.long
import com.norvora.stubs.backend.str
import com.norvora.testing.AppTest
import com.norvora.ui.activities.AddBankAccountActivity
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.MangoPay3DSecureWebViewActivity
import com.norvora.ui.activities.PaymentSuccessActivity
import com.norvora.ui.activities.ShiftPaymentActivity
import com.norvora.ui.viewHolders.AddBankAccountViewModel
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
import org.robolectric.shadows.ShadowPopupMenu

/** Pay by direct debit: add a bank account (mandate), pay a shift with it, remove it. */
class DirectDebitTest : AppTest() {

    /** The client has confirmed their personal details, so they have a payment account. */
    private fun withPaymentAccount() {
        signInAsAlice()
        // A nonzero mango_id is what confirming personal details would set, so setting it here
        // skips that flow.
        backend.state.user(501)!!.addProperty("mango_id", 880000001L)
    }

    private fun paymentScreen(shiftId: Int): ShiftPaymentActivity {
        // The shift id is also used for the invoice number; for example, 401 gives INV-401.
        val intent = ShiftPaymentActivity.launchShiftPaymentActivity(app, shiftId, 90.0, "INV-$shiftId", "Grace Okafor", "", 101, 0)
        val screen = Robolectric.buildActivity(ShiftPaymentActivity::class.java, intent).setup().get()
        // the last call of the screen's start-up chain: whether the client has a usable mandate
        idleUntil { screen.shiftPaymentViewModel.mMandateValidate.value != null }
        return screen
    }

    private fun addBankScreen(from: ShiftPaymentActivity): AddBankAccountActivity {
        // The mandate section is expanded first, and then its add bank account button is pressed.
        from.click(R.id.layout_mandate)
        from.click(R.id.btn_add_bank_account)
        val intent = started(from, AddBankAccountActivity::class.java)
        val screen = Robolectric.buildActivity(AddBankAccountActivity::class.java, intent).setup().get()
        // The bank type spinner gets its adapter once the form's data has loaded.
        idleUntil { screen.findViewById<android.widget.Spinner>(R.id.sp_bank_type).adapter != null }
        return screen
    }

    @Test
    fun bankAccountIsCheckedThenTheMandatePageRequestsThePayment() {
        withPaymentAccount()
        val form = addBankScreen(paymentScreen(401))
        form.click(R.id.btnNext)
        // Submitting an empty form sets errors on all three required fields at once.
        assertEquals(form.getString(R.string.owner_name_requried), form.findViewById<EditText>(R.id.et_owner_name).error)
        assertEquals(form.getString(R.string.account_number_requried), form.findViewById<EditText>(R.id.et_account_number).error)
        assertEquals(form.getString(R.string.sort_code_requried), form.findViewById<EditText>(R.id.et_sort_code).error)

        form.type(R.id.et_owner_name, "Alice Morgan")
        form.type(R.id.et_account_number, "31926819")
        form.type(R.id.et_sort_code, "20-00-00")
        form.click(R.id.btnNext)
        val intent = started(form, MangoPay3DSecureWebViewActivity::class.java)
        val mandate = backend.state.list("mandates")[0].asJsonObject
        // The backend stores the account number masked, keeping only its last four digits.
        assertEquals("****6819", mandate.str("account_number"))
        val page = Robolectric.buildActivity(MangoPay3DSecureWebViewActivity::class.java, intent).setup().get()
        val web = page.findViewById<WebView>(R.id.yourwebview)
        assertEquals(intent.getStringExtra("redirect_url"), shadowOf(web).lastLoadedUrl)

        // confirmMandate marks the mandate as confirmed and returns the address to visit. Landing
        // on it makes the page open the success screen titled payment_requested, and the shift
        // moves to IN_PROCESS.
        shadowOf(web).webViewClient.doUpdateVisitedHistory(web, ShiftApi.confirmMandate(backend, mandate.long("mandate_id")), false)
        val success = started(page, PaymentSuccessActivity::class.java)
        assertEquals(page.getString(R.string.payment_requested), success.getStringExtra("success_title"))
        assertEquals(ShiftApi.IN_PROCESS, shiftStatus(401))
    }

    @Test
    fun refusedMandateGoesBackToTheDashboard() {
        withPaymentAccount()
        val form = addBankScreen(paymentScreen(401))
        form.type(R.id.et_owner_name, "Alice Morgan")
        form.type(R.id.et_account_number, "3192")
        form.type(R.id.et_sort_code, "200000")
        form.click(R.id.btnNext)
        // The four-digit account number is refused with an alert. Answering that alert returns to
        // the dashboard with isFromPaymentShift set.
        answerAlert("The account number must have 8 digits.")
        assertTrue(started(form, DashboardActivity::class.java).getBooleanExtra("isFromPaymentShift", false))
    }

    @Test
    fun confirmedMandatePaysAnotherShiftAndCanBeRemoved() {
        withPaymentAccount()
        // The mandate is created through the view model, without the form. The request carries
        // client 501, shift 401, the country, the account number, the sort code and the owner
        // name.
        val bank = AddBankAccountViewModel(app)
        bank.addBankDetails(ClientAddBAnkDetailsRequest(501, 401, "GB", "31926819", "200000", "Alice Morgan"))
        idleUntil { bank.mBankResponse.value != null }
        // The mandate must be confirmed before another shift's payment screen offers to pay by
        // direct debit.
        ShiftApi.confirmMandate(backend, bank.mBankResponse.value!!.data.data!!.mandateId.toLong())

        // Shift 407 is paid with the mandate that was created while paying 401.
        val screen = paymentScreen(407)
        assertTrue(screen.shown(R.id.btn_pay_direct_debit))
        val mandate = screen.findViewById<View>(R.id.mandate_listView)
        assertEquals("****6819", mandate.findViewById<TextView>(R.id.tv_card_no).text.toString())
        // Paying by direct debit needs no web page. It goes straight to the success screen and
        // moves the shift to IN_PROCESS.
        screen.click(R.id.btn_pay_direct_debit)
        assertEquals(screen.getString(R.string.payment_requested), started(screen, PaymentSuccessActivity::class.java).getStringExtra("success_title"))
        assertEquals(ShiftApi.IN_PROCESS, shiftStatus(407))

        mandate.findViewById<View>(R.id.tv_menu).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The mandate row's menu offers remove_account. After the removal alert, the screen shows
        // add bank account again and hides direct debit.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.remove_account))
        answerAlert("Your bank account has been removed.")
        assertTrue(screen.shown(R.id.btn_add_bank_account))
        assertFalse(screen.shown(R.id.btn_pay_direct_debit))
    }
}
