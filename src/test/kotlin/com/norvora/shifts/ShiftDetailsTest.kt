/*
 * Opens shift details for several shifts and checks the pay breakdown, which buttons show for each
 * status, the invoice download, calendar events and cancelling. Each test signs in first and then
 * opens a shift by id. Judging by the checks, 401 is pending, 402 and 404 are approved, and 403 is
 * cancelled. Alerts are answered in the order the screen raises them, so each test's answerAlert
 * calls follow that order.
 */
package com.norvora.shifts

import android.Manifest
import android.app.DownloadManager
import android.provider.CalendarContract
import com.norvora.R
import com.norvora.base.utils.SharedPref
import com.norvora.stubs.backend.ShiftApi
import com.norvora.testing.AppTest
import com.norvora.testing.text
import com.norvora.testing.shown
import com.norvora.testing.signInAsAlice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL

/**
 * A shift's details and pay breakdown (as the stand-in computes them from the shift's slots and rates),
 * its invoice, the phone's calendar, and cancelling it.
 */
class ShiftDetailsTest : AppTest() {

    @Test
    fun pendingShiftShowsItsPayBreakdown() {
        signInAsAlice()
        val screen = openShift(401)
        // 4 h + 3.5 h at £22.50 = £168.75; booking fee 10% = £16.88; VAT 20% on the fee = £3.38
        assertEquals("£168.75", screen.text(R.id.tv_carer_fee_total))
        assertEquals("£16.88", screen.text(R.id.tv_norvora_booking_fee))
        assertEquals("£3.38", screen.text(R.id.tv_vat_booking_fine))
        // 168.75 + 16.88 + 3.38 = 189.01. With no discount, the discount line is hidden.
        assertEquals("£189.01", screen.text(R.id.tv_grand_total))
        assertFalse(screen.shown(R.id.tvDiscountAmount))
        assertEquals("Margaret Morgan", screen.text(R.id.tv_care_recipient_name))
        assertTrue(screen.shown(R.id.btn_edit_shift))
        assertTrue(screen.shown(R.id.btn_cancel_shift))
    }

    @Test
    fun approvedShiftShowsDiscountRefundAndStatus() {
        signInAsAlice()
        val screen = openShift(404)
        // 10 h at £22.00 = £220.00; fee £22.00; VAT £4.40; 5% discount £11.00
        assertEquals("£220.00", screen.text(R.id.tv_carer_fee_total))
        assertEquals("-£11.00", screen.text(R.id.tvDiscountAmount))
        // 220.00 + 22.00 + 4.40 − 11.00 = 235.40. The discount is shown with a minus sign, and the
        // refund has its own line.
        assertEquals("£235.40", screen.text(R.id.tv_grand_total))
        assertEquals("£20.00", screen.text(R.id.tv_refund_total))
        assertEquals("Approved", screen.text(R.id.tvStatus))
        // An approved shift hides both edit and cancel.
        assertFalse(screen.shown(R.id.btn_edit_shift))
        assertFalse(screen.shown(R.id.btn_cancel_shift))
    }

    @Test
    fun invoiceDownloadsTheGeneratedPdf() {
        signInAsAlice()
        val screen = openShift(401)
        screen.click(R.id.btn_download_invoice)
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        idleUntil { downloads.requestCount == 1 }
        // The download id is not handed to the test, so ids 0 to 3 are probed for the first
        // registered request.
        val (id, request) = (0L..3L).firstNotNullOf { i -> downloads.getRequest(i)?.let { i to it } }
        // ISO-8859-1 maps each byte to one character, so the PDF bytes can be searched as text.
        val pdf = URL(shadowOf(request).uri.toString()).readBytes().toString(Charsets.ISO_8859_1)
        assertTrue(pdf.startsWith("%PDF"))
        assertTrue(pdf.contains("Invoice INV-401"))
        assertTrue(pdf.contains("Total: GBP 189.01"))
        // The completion broadcast is sent by hand with the same id. The screen's receiver then
        // shows the toast.
        app.sendBroadcast(android.content.Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        idleUntil { ShadowToast.getTextOfLatestToast() == "Download Completed" }
    }

    @Test
    fun cancelledShiftHasNoInvoice() {
        signInAsAlice()
        val screen = openShift(403)
        screen.click(R.id.btn_download_invoice)
        // A cancelled shift raises an alert instead of starting a download.
        answerAlert("There is no invoice for a cancelled shift.")
    }

    @Test
    fun approvedShiftGoesIntoAndOutOfTheCalendar() {
        signInAsAlice()
        // Both calendar permissions are granted up front, so the flow runs without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val screen = openShift(402)
        assertTrue(screen.shown(R.id.btn_add_to_calendar))
        screen.click(R.id.btn_add_to_calendar)
        answerAlert(screen.getString(R.string.msg_events_added))
        val inserted = shadowOf(app.contentResolver).insertStatements
        // The event is picked out of all inserts by the Events content URI.
        val event = inserted.first { it.uri == CalendarContract.Events.CONTENT_URI }.contentValues
        assertTrue(event.getAsString(CalendarContract.Events.TITLE).endsWith("- INV-402"))
        assertEquals(1899320400000L, event.getAsLong(CalendarContract.Events.DTSTART))
        assertEquals("14 Orchard Road, Headingley, Leeds, LS6 3HN", event.getAsString(CalendarContract.Events.EVENT_LOCATION))
        // The shift id is recorded in the reminders preference, and that is what switches the
        // button to remove.
        assertTrue(SharedPref.read("reminders", "").contains("402"))
        assertTrue(screen.shown(R.id.btn_remove_to_calendar))

        screen.click(R.id.btn_remove_to_calendar)
        answerAlert(screen.getString(R.string.alert_delete_calendar_event))
        // Removing asks for confirmation first and then reports success. After that, the id is
        // gone from reminders.
        answerAlert(screen.getString(R.string.msg_event_removed))
        assertFalse(SharedPref.read("reminders", "").contains("402"))
        assertTrue(screen.shown(R.id.btn_add_to_calendar))
    }

    @Test
    fun cancelAfterConfirmingClosesTheShift() {
        signInAsAlice()
        val screen = openShift(401)
        screen.click(R.id.btn_cancel_shift)
        answerAlert(screen.getString(R.string.cancel_shift_confirmation))
        // Cancelling needs confirmation. The second alert reports success, the backend marks the
        // shift CANCELLED, and the screen closes.
        answerAlert(screen.getString(R.string.cancel_rejected_success))
        assertEquals(ShiftApi.CANCELLED, shiftStatus(401))
        assertTrue(screen.isFinishing)
    }
}
