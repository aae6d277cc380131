/*
 * Tests the support screen's submissions for a shift and for an agreement, and the approve button
 * on a shift that the client's authority pays. Filed requests are read from the backend's
 * support_requests list, so an unchanged count shows that a refused submission sent nothing. Each
 * test signs in as Alice first.
 */
package com.norvora.shifts

import com.norvora.R
import com.norvora.stubs.backend.ShiftApi
import com.norvora.stubs.backend.str
import com.norvora.testing.AppTest
import com.norvora.ui.activities.PaymentSuccessActivity
import com.norvora.ui.activities.ShiftAgreementSupportActivity
import com.norvora.testing.text
import com.norvora.testing.type
import com.norvora.testing.started
import com.norvora.testing.signInAsAlice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** Contact support about a shift or an agreement; approve a shift that the client's authority pays. */
class SupportAndAuthorityTest : AppTest() {

    /**
     * Read afresh on each call, so it includes requests filed since the last call.
     */
    private fun support() = backend.state.list("support_requests")

    @Test
    fun supportAboutAShiftRefusesEmptyTextThenThanks() {
        signInAsAlice()
        val details = openShift(402)
        // Two seconds pass so the support tap is not ignored as a repeat tap within a second of
        // the last.
        later()
        details.click(R.id.tv_support)
        val intent = started(details, ShiftAgreementSupportActivity::class.java)
        val screen = Robolectric.buildActivity(ShiftAgreementSupportActivity::class.java, intent).setup().get()
        // Submitting with no text brings up the validation alert instead of filing a request.
        screen.click(R.id.btnSubmit)
        answerAlert(screen.getString(R.string.support_you_need_is_requried_vaildation))
        assertEquals(0, support().size())

        screen.type(R.id.et_chat_message, "The carer could not find the key safe")
        screen.click(R.id.btnSubmit)
        answerAlert(screen.getString(R.string.thank_you_to_connect_with_support_team))
        assertTrue(screen.isFinishing)
        val request = support()[0].asJsonObject
        // A shift's request is filed with subject shift and the shift's id as subject_id, both as
        // text.
        assertEquals("shift" to "402", request.str("subject") to request.str("subject_id"))
    }

    @Test
    fun supportAboutAnAgreementIsFiledAgainstIt() {
        signInAsAlice()
        // Launched directly for agreement 302 instead of from a shift's screen.
        val intent = ShiftAgreementSupportActivity.launchInitSupportActivity(app, 302, 4)
        val screen = Robolectric.buildActivity(ShiftAgreementSupportActivity::class.java, intent).setup().get()
        screen.type(R.id.et_chat_message, "Please change the start time")
        screen.click(R.id.btnSubmit)
        answerAlert(screen.getString(R.string.thank_you_to_connect_with_support_team))
        assertEquals("agreement", support()[0].asJsonObject.str("subject"))
    }

    @Test
    fun authorityPaidShiftIsApprovedWithoutPayment() {
        signInAsAlice()
        val screen = openShift(405)
        // For this shift the main button reads approve, where for shift 406 it leads to checkout.
        assertEquals(screen.getString(R.string.label_approve), screen.text(R.id.btn_edit_shift))
        screen.click(R.id.btn_edit_shift)
        // Approving goes straight to the success screen with the approved title, and the backend
        // marks the shift approved with no payment step.
        val success = started(screen, PaymentSuccessActivity::class.java)
        assertEquals(screen.getString(R.string.label_shift_approved_title), success.getStringExtra("success_title"))
        assertEquals(ShiftApi.APPROVED, shiftStatus(405))
    }
}
