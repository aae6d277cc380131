/*
 * Tests the two banners the carer list shows a signed-in client: the advertised average rate with
 * a sheet to change the preferred rate, and a paying authority to approve or reject. Rate
 * validation is walked in order from an empty field and a lone dot (field error), through a value
 * below the minimum (alert, nothing saved), to an accepted value stored on user 501. Authority
 * decisions are read from that user's user_authorities row, where authority_approval_status is 0
 * before a choice, 1 after approval and 2 after rejection. Recreating the activity with the rate
 * sheet open must still leave a loaded dashboard.
 */
package com.norvora.carers

import android.content.DialogInterface
import android.widget.EditText
import com.norvora.R
import com.norvora.ui.fragments.ChangeRateDialogFragment
import com.norvora.testing.idleMain
import com.norvora.testing.shown
import com.norvora.testing.click
import com.norvora.testing.text
import com.norvora.testing.message
import com.norvora.testing.press
import com.norvora.testing.signInAsAlice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The preferred rate and the paying authority, from the signed-in carer list's banners. */
class RateAndAuthorityTest : CarerTest() {

    @Test
    fun preferredRateEmptyAndBelowMinimumAreRefused() {
        signInAsAlice()
        val dashboard = dashboard()
        idleUntil { dashboard.shown(R.id.fl_find_carer_advertised_rate_view) }
        assertEquals("Carers near you charge on average £20.50 per hour.", dashboard.text(R.id.tv_find_carer_advertise_rate_desc))

        dashboard.click(R.id.tv_find_carer_change_rate)
        // The sheet is a child of the carer fragment, so it is looked up there rather than in the
        // activity's fragment manager.
        val sheet = dashboard.carerFragment.childFragmentManager.fragments.filterIsInstance<ChangeRateDialogFragment>().single()
        val rate = sheet.requireView().findViewById<EditText>(R.id.edt_change_rate)
        // The sheet opens prefilled with the average rate the banner advertises.
        assertEquals("£20.50", rate.text.toString())
        val confirm = sheet.requireView().findViewById<android.view.View>(R.id.btn_confirm_update_new_preferred_rate)

        // An empty field and a lone decimal point both count as missing and set the same field
        // error.
        rate.setText("")
        confirm.performClick(); idleMain()
        assertEquals(app.getString(R.string.preferred_rate_field_required), rate.error.toString())
        rate.setText(".")
        confirm.performClick(); idleMain()
        assertEquals(app.getString(R.string.preferred_rate_field_required), rate.error.toString())

        // 9 is below the £11.44 minimum, so an alert refuses it and the user record gains no
        // preferred_rate.
        rate.setText("9")
        confirm.performClick(); idleMain()
        val tooLow = awaitAlert()
        assertEquals("The minimum hourly rate is £11.44. Please enter a higher rate.", tooLow.message)
        tooLow.press()
        assertFalse(backend.state.user(501)!!.has("preferred_rate"))

        rate.setText("18")
        confirm.performClick()
        // No idleMain after this click: waiting for the reset view covers the save request, after
        // which 18 is stored as 18.0 and the average-rate banner is gone.
        idleUntil { dashboard.shown(R.id.ll_change_rate_reset_preferred_rate) }
        assertEquals(18.0, backend.state.user(501)!!.get("preferred_rate").asDouble, 0.0)
        assertFalse(dashboard.shown(R.id.fl_find_carer_advertised_rate_view))
    }

    @Test
    fun aRotationWithTheRateSheetOpenKeepsTheDashboard() {
        signInAsAlice()
        val controller = dashboardController()
        idleUntil { controller.get().shown(R.id.fl_find_carer_advertised_rate_view) }
        controller.get().click(R.id.tv_find_carer_change_rate)
        // Checked before recreate so the rotation really happens with the sheet attached.
        assertTrue(controller.get().carerFragment.childFragmentManager.fragments.any { it is ChangeRateDialogFragment })

        controller.recreate()
        // the dashboard opens its carers tab afresh
        idleUntil { controller.get().shown(R.id.fl_find_carer_advertised_rate_view) }
    }

    @Test
    fun approveTheAuthority() {
        signInAsAlice()
        val dashboard = dashboard()
        idleUntil { dashboard.shown(R.id.ll_carer_accept_reject_authority_view) }
        assertEquals("Leeds City Council Adult Social Care", dashboard.text(R.id.tv_carer_list_authority_name))
        dashboard.click(R.id.btn_carer_list_approve_authority)
        // Approval needs no confirmation: the next alert reports it, and the status becomes 1.
        assertEquals("You have approved Leeds City Council Adult Social Care to pay for your care.", awaitAlert().message)
        assertFalse(dashboard.shown(R.id.ll_carer_accept_reject_authority_view))
        assertEquals(1, backend.state.first("user_authorities", "user_id", 501)!!.get("authority_approval_status").asInt)
    }

    @Test
    fun rejectTheAuthorityOnlyAfterConfirming() {
        signInAsAlice()
        val dashboard = dashboard()
        idleUntil { dashboard.shown(R.id.ll_carer_accept_reject_authority_view) }
        dashboard.click(R.id.btn_carer_list_reject_authority)
        val confirm = awaitAlert()
        assertEquals(app.getString(R.string.msg_reject_authority), confirm.message)
        // The negative button cancels, so the banner stays and the status remains 0.
        confirm.press(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(dashboard.shown(R.id.ll_carer_accept_reject_authority_view))
        assertEquals(0, backend.state.first("user_authorities", "user_id", 501)!!.get("authority_approval_status").asInt)

        dashboard.click(R.id.btn_carer_list_reject_authority)
        // The first alert is the confirmation; its default button rejects, a second alert reports
        // it, and the status becomes 2.
        awaitAlert().press()
        assertEquals("You have rejected Leeds City Council Adult Social Care as a payer for your care.", awaitAlert().message)
        assertFalse(dashboard.shown(R.id.ll_carer_accept_reject_authority_view))
        assertEquals(2, backend.state.first("user_authorities", "user_id", 501)!!.get("authority_approval_status").asInt)
    }
}
