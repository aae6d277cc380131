/*
 * Shows one shift's invoice to the client. It loads the shift from the view model on every resume,
 * fills the screen from the response, and offers approve-and-pay, cancel, invoice download, chat
 * with the carer and support. The details observer stores the response in shiftDetails, and the
 * click handlers, the fee display and the calendar code all read it afterwards, so it must arrive
 * before those paths run. Calendar sync writes one device calendar event per rate slot and keeps
 * an event/reminder/shift id record in shared preferences; that record decides whether the add or
 * the remove button shows. Invoice downloads go through DownloadManager, and a receiver registered
 * in onCreate and removed in onDestroy reports completion for the stored download id.
 */
package com.norvora.ui.activities

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.provider.CalendarContract
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions
import com.norvora.R
import com.norvora.base.NorvoraApp
import com.norvora.base.networking.requests.ClientAppDownloadInvoiceRequest
import com.norvora.base.networking.requests.NotificationReadUpdateRequest
import com.norvora.base.networking.requests.ShiftDetailsRequest
import com.norvora.base.networking.responses.ShiftDetailsResponse
import com.norvora.base.utils.Constants
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.norvora.base.utils.getFormatDate
import com.norvora.base.utils.getUnixToDate
import com.norvora.base.utils.isNetworkAvailable
import com.norvora.base.utils.loadImage
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.setVisible
import com.norvora.ui.adapters.ShiftsDetailsAdapter
import com.norvora.ui.viewModels.ShiftsDetailsViewModel

import java.io.File
import java.net.URL
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONObject

/**
 * Launched through launchShiftDetailsActivity. The launch flags decide where back navigation goes,
 * and a non-zero notification id makes the screen send one read update.
 */
class ShiftDetailsActivity : BaseActivity() {

    /**
     * Set from the "tryAgain" extra. onBackPressed checks it before mIsFromNotificationTray, so
     * when both are true the dashboard opens in try-again mode.
     */
    var mIsFromPaymentTryAgain: Boolean = false
    private var mIsFromNotificationTray: Boolean = false
    /**
     * Elapsed-realtime stamp of the last accepted tap. The support and message-client listeners
     * share it, so a tap on either one within 1000 ms of an accepted tap on the other is also
     * ignored.
     */
    private var mPreventDoubleClickTime: Long = 0
    /**
     * Copied from each successful details response. The approve listener uses it to choose the
     * personal-details flow over checkout, and mangoPayId is passed along on that route.
     */
    private var isMangoPayEnabled = false
    private var mangoPayId: Long = 0

    val shiftsDetailsViewModel by viewModels<ShiftsDetailsViewModel>()
    /**
     * Read from the "shiftId" extra. A value of 0 means none was passed, and getShiftDetail then
     * sends no request.
     */
    private var mShiftId: Int = 0

    private lateinit var btnToAddCalendar: Button
    private lateinit var btnToRemoveCalendar: Button

    private lateinit var mAdapter: ShiftsDetailsAdapter

    private lateinit var mTVTitle: TextView
    private lateinit var mTVCareRecipientName: TextView
    private lateinit var mTVDate: TextView
    private lateinit var mTVShiftType: TextView
    private lateinit var mTVSupport: TextView
    private lateinit var mTVFromAddress: TextView
    private lateinit var mTVToName: TextView
    private lateinit var mTVToAddress: TextView
    private lateinit var mTVCareTitle: TextView
    private lateinit var mTVGrandTotal: TextView
    private lateinit var mTVLocation: TextView
    private lateinit var mTvCareFeeTotal: TextView
    private lateinit var mTvDiscountAmount: TextView
    private lateinit var mTvCareFeeTotalTitle: TextView
    private lateinit var mTvDiscountTitle: TextView
    private lateinit var mTvNorvoraBookingFeeTitle: TextView
    private lateinit var mTvNorvoraBookingFee: TextView
    private lateinit var mTvVatFeeTitle: TextView
    private lateinit var mTvVatFee: TextView
    private lateinit var mTVRefundTotal: TextView
    private lateinit var mTVRefundTotalTitle: TextView
    private lateinit var mTvRefundStatusText: TextView
    private lateinit var mViewRefund: View
    private lateinit var mTVRefundDate: TextView
    private lateinit var containerRefund: ConstraintLayout
    private lateinit var mViewClientAmountFee: View
    private lateinit var mTVContainerRefundTotal: TextView
    private lateinit var mTVDeductionAmount: TextView
    private lateinit var mTVDeductionNote: TextView
    private lateinit var containerDeduction: ConstraintLayout
    private lateinit var mTvPaymentStatus: TextView
    private lateinit var mTvPaymentStatusLabel: TextView
    private lateinit var mImgTick: ImageView
    private lateinit var mTVInvoiceNumber: TextView
    private lateinit var mTVAgreementNumber: TextView
    private lateinit var mTVInvoiceDate: TextView
    private lateinit var mTVCareAddress: TextView
    private lateinit var mTVNameFirstLetter: TextView
    private lateinit var mTVFromName: TextView
    private lateinit var mBtnApproveAndPay: Button
    private lateinit var mBtnApproveAndPayContainer: Button
    private lateinit var mBtnDownloadInvoice: Button
    private lateinit var mBtnCancelShift: Button
    private lateinit var mBtnMessageClient: Button
    private lateinit var mTVUserName: TextView
    private lateinit var tvCareRecipientRepresentative: TextView
    private lateinit var tvCareRecipientRepresentativeTitle: TextView
    /**
     * The add and remove groups also use their tag: groupRemoveCalendar's tag holds the JSON array
     * of stored calendar records for this shift, and deleteEvent reads it back from there.
     */
    private lateinit var groupAddCalendar: Group
    private lateinit var groupRemoveCalendar: Group
    private lateinit var tvPaymentByAuthority: TextView
    private lateinit var containerPending: ConstraintLayout
    private lateinit var containerAccepted: ConstraintLayout
    private lateinit var mTVStripeText: TextView
    private lateinit var mTVPendingApprovalTitle: TextView
    private lateinit var mTVPendingApprovalText: TextView

    /**
     * Assigned only by the details observer on a successful response. The approve, message,
     * calendar and fee code all read it, and reading this lateinit before that assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var shiftDetails: ShiftDetailsResponse
    private lateinit var mIMGBack: ImageView
    private lateinit var mIMGStatus: ImageView
    private lateinit var mIMGUserProfile: ImageView
    /**
     * shiftGrandAmountAfterFees from the last response as a Double, or 0.0 when it is null. It is
     * passed to the checkout and personal-details screens.
     */
    private var mGrandTotal: Double = 0.0
    /**
     * Together with mShiftUserName and mShiftUserProfile, this holds values from the last response
     * that are passed on to ConfirmPersonalDetailsActivity when the approve button takes the
     * MangoPay route.
     */
    private var mInvoice = ""
    private var mShiftUserName = ""
    private lateinit var mRvShiftsDetails: RecyclerView

    private var mShiftUserProfile = ""

    /**
     * Id returned by DownloadManager.enqueue for the latest invoice download. onDownloadComplete
     * compares each broadcast against it, so only the most recent download triggers the toast.
     */
    private var downloadId: Long = 0

    /**
     * The "0.00" pattern keeps two decimal places, so 74.5 is shown as "74.50".
     */
    var formatter: DecimalFormat = Utils.getDecimalFormmatter("0.00")
    private var downloadedFileName = ""
    /**
     * From the "notificationId" extra. When it is non-zero, addViewModelObservers reports the
     * notification as read once.
     */
    private var mNotificationId: Int = 0

    /**
     * The order matters. The intent is read first so that addViewModelObservers sees
     * mNotificationId; initData creates the adapter that initUI attaches; and initUI binds the
     * lateinit views before any listener or observer touches them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shift_details)
        logEventForFaceBookAnalytics(getString(R.string.event_shiftdetail))
        readIntentParams()
        initData()
        initUI()
        addViewModelObservers()
        setListener()
        // Paired with unregisterReceiver in onDestroy. The receiver stays registered for the
        // activity's whole life, so a download that finishes while another screen is on top is
        // still reported.
        registerReceiver(onDownloadComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }


    companion object {
        /** Returns the intent for starting this activity. */
        fun launchShiftDetailsActivity(context: Context, shiftId: Int, mIsFromPaymentTryAgain: Boolean = false, notificationId: Int = 0, mIsFromNotificationTray: Boolean = false) =
                Intent(context, ShiftDetailsActivity::class.java).apply {
                    // These keys must match the ones read in readIntentParams; a key missing there
                    // falls back to 0 or false.
                    putExtra("shiftId", shiftId)
                    putExtra("notificationTray", mIsFromNotificationTray)
                    putExtra("tryAgain", mIsFromPaymentTryAgain)
                    putExtra("notificationId", notificationId)
                }

    }

    /**
     * Only column 0, the calendar id, is read; PROJECTION_ID_INDEX points at it.
     */
    private val EVENT_PROJECTION: Array<String> = arrayOf(
            CalendarContract.Calendars._ID,                           // 0
            CalendarContract.Calendars.ACCOUNT_NAME,                  // 1
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,         // 2
            CalendarContract.Calendars.OWNER_ACCOUNT                  // 3
    )

    private var PROJECTION_ID_INDEX: Int = 0

    /**
     * Holds -1 until initCalendar finds a calendar row. insertEvent writes whatever value it holds
     * as each event's calendar id.
     */
    private var calendarId: Long = -1

    /**
     * Queries all calendars with no selection and takes the first row the provider returns. If the
     * query returns null or no rows, calendarId keeps its previous value.
     */
    fun initCalendar() {
        val calendars: Uri = CalendarContract.Calendars.CONTENT_URI
        val cursor: Cursor? = contentResolver.query(calendars, EVENT_PROJECTION, null, null, null
        )
        if (cursor != null) {
            if (cursor.moveToNext()) {
                calendarId = cursor.getLong(PROJECTION_ID_INDEX)
            }
            // The cursor is closed after at most one row has been read.
            cursor.close()
        }
    }

    /**
     * The result comes back in onRequestPermissionsResult with the same request code: 100 for
     * adding and 200 for removing.
     */
    fun requestCalendarPermission(permissions: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(this, permissions, requestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode,
                permissions,
                grantResults)
        // Code 100 comes from addShiftToCalendar and resumes the add with its alert. Code 200
        // comes from the remove button and resumes the confirmation dialog. A denied permission
        // shows the same message for both.
        if (requestCode == 100) {

            val result = grantResults.all { result -> PackageManager.PERMISSION_GRANTED == result }
            if (result) {
                //granted
                initCalendar()
                // Passes true to match the click path. The update path from updateShift does not
                // get here, because updateShift returns early unless both permissions are already
                // held.
                insertEvent(true)
            } else {
                //not granted
                createTextAlertDialog(this, getString(R.string.msg_add_remove_Calendar))
            }

        } else if (requestCode == 200) {
            val result = grantResults.all { result -> PackageManager.PERMISSION_GRANTED == result }
            if (result) {
                //granted
                removeEventFromCalendar()
            } else {
                //not granted
                createTextAlertDialog(this, getString(R.string.msg_add_remove_Calendar))
            }
        }

    }

    /**
     * Needs both READ_CALENDAR and WRITE_CALENDAR. With both granted, it resolves the target
     * calendar and inserts at once; otherwise the add continues after the permission dialog.
     */
    fun addShiftToCalendar(isShowAlert: Boolean) {
        val needPermissions = arrayOf(android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR)

        if (hasCalendarPermissionCheck(needPermissions)) {
            //Permission have already granted
            initCalendar()
            insertEvent(isShowAlert)
        } else {
            // request the missing permissions
            requestCalendarPermission(needPermissions, 100)
        }
    }

    /**
     * Sets the add and remove calendar buttons from the stored event record and the shift's end
     * date. isFromOnCreate is true for accepted shifts and after a delete, and only then may the
     * add button show. For a shift whose end date is today or later, stored events are deleted and
     * written again from the current details, which keeps the slot times in step with the server.
     */
    private fun manageAddCalendarButton(isFromOnCreate: Boolean) {
        shiftDetails.data?.let {
            // a rejected shift has its events removed from calendar and preference
            if (it.shiftDetails.shiftStatus == 4) {
                groupAddCalendar.visibility = View.GONE
                groupRemoveCalendar.visibility = View.GONE
                // takeIf drops the array when either calendar permission is missing. In that case
                // the stored events are left alone and only the buttons are hidden.
                getEventData(it.shiftId)
                        ?.takeIf { hasCalendarPermissionCheck(arrayOf(android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR)) }
                        ?.let { jsonArray: JSONArray ->
                            for (ink in 0 until jsonArray.length()) {
                                jsonArray.optJSONObject(ink)?.apply {
                                    val effectiveRows = removeEventfromCalendar(this.optLong(Constants.EVENT_ID),
                                            this.optLong(Constants.REMINDER_ID),
                                            this.optInt(Constants.SHIFT_ID))
                                    // A preference entry is dropped only when the provider reports
                                    // at least one deleted row. An entry whose event id is 0, or
                                    // whose event is already gone from the calendar, stays stored.
                                    if (effectiveRows > 0) {
                                        this.removeEventFromPreference()
                                    }
                                }
                            }
                        }
            }

            // True when the end date is today or later; see isValidDateRange.
            if (isValidDateRange(it.shiftDetails.end_shift_date)) {
                showAddRemoveCalendar(it.shiftId, isFromOnCreate)
                updateShift(getEventData(it.shiftId))
            } else {
                // For a past shift the add button is never offered, but stored events can still be
                // removed. The tag carries them to deleteEvent.
                val eventData = getEventData(it.shiftId)
                groupAddCalendar.visibility = View.GONE
                groupRemoveCalendar.setVisible(eventData != null)
                eventData?.let {
                    groupRemoveCalendar.tag = eventData
                }
            }
        }
    }

    /**
     * A stored record for the shift takes precedence: the remove button shows, with the record as
     * its tag. Without one, the add button shows only when isFromOnCreate is true. Unused tags are
     * cleared so deleteEvent never sees stale data.
     */
    private fun showAddRemoveCalendar(shiftId: Int, isFromOnCreate: Boolean) {
        val eventData = getEventData(shiftId)
        if (eventData != null) {
            groupAddCalendar.setVisible(false)
            groupAddCalendar.tag = null
            groupRemoveCalendar.setVisible(true)
            groupRemoveCalendar.tag = eventData
        } else {
            groupAddCalendar.setVisible(isFromOnCreate)
            groupAddCalendar.tag = null
            groupRemoveCalendar.setVisible(false)
            groupRemoveCalendar.tag = null
        }
    }

    /**
     * Re-syncs the stored events. With a null array or missing permissions nothing happens.
     * Otherwise each stored event is deleted from the calendar, its preference entry is dropped
     * when a row was deleted, and the shift is then added again from the current details.
     */
    private fun updateShift(jsonArray: JSONArray?) {
        jsonArray?.let {
            if (!hasCalendarPermissionCheck(arrayOf(android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR))) {
                return
            }
            for (ink in 0 until jsonArray.length()) {
                jsonArray.optJSONObject(ink)?.apply {
                    val effectiveRows = removeEventfromCalendar(this.optLong(Constants.EVENT_ID),
                            this.optLong(Constants.REMINDER_ID),
                            this.optInt(Constants.SHIFT_ID))
                    if (effectiveRows > 0) {
                        this.removeEventFromPreference()
                    }
                }
            }
            // Calendar permission is already held here, so this inserts without an alert.
            addShiftToCalendar(false)
        }
    }

    /**
     * Returns true when date1 is at least 30 whole minutes after date2. toMinutes truncates, so a
     * gap of 29 minutes 59 seconds gives 29 and false, while a gap of 45 minutes gives true. A
     * negative gap is always false.
     */
    private fun getDifferenceMinutes(date1: Calendar, date2: Calendar): Boolean {
        val millisecond = date1.timeInMillis - date2.timeInMillis
        val diff = TimeUnit.MILLISECONDS.toMinutes(millisecond)
        return (diff >= 30)
    }

    /**
     * A null or blank date counts as out of range. The parsed end date is compared with midnight
     * at the start of today, so an end date of today compares equal and yields true, while
     * yesterday yields false.
     */
    private fun isValidDateRange(end_shift_date: String?): Boolean {
        if (end_shift_date.isNullOrBlank())
            return false
        val parseToDate = Utils.getFormattedDate(end_shift_date, "yyyy-MM-dd")
        val c = Calendar.getInstance()
        // set the calendar to start of today
        c.set(Calendar.HOUR_OF_DAY, 0)
        c.set(Calendar.MINUTE, 0)
        c.set(Calendar.SECOND, 0)
        c.set(Calendar.MILLISECOND, 0)
        // compareTo is below zero only when the end date is earlier than today's midnight.
        return !(parseToDate.compareTo(c.time) < 0)
    }

    /**
     * Filters the stored calendar records down to those with this shift id and returns them as a
     * new array. It returns null when none match, so callers can branch with ?. and let.
     */
    private fun getEventData(shiftId: Int): JSONArray? {
        val jArray = Utils.getCalendarEventData()
        val calendarEventJsonArray = JSONArray()
        for (l in 0 until jArray.length()) {
            if (jArray.optJSONObject(l).optInt(Constants.SHIFT_ID) == shiftId) {
                calendarEventJsonArray.put(jArray.optJSONObject(l))
            }
        }
        return if (calendarEventJsonArray.length() <= 0) null else calendarEventJsonArray
    }

    /**
     * Deletes every event held in groupRemoveCalendar's tag, which showAddRemoveCalendar or
     * manageAddCalendarButton set from getEventData. For each event the provider actually removes,
     * the preference entry and the stored reminder are deleted too.
     */
    private fun deleteEvent() {
        val jsonArray = JSONArray((groupRemoveCalendar.tag ?: "").toString())
        var isEventDeleted = false
        for (ink in 0 until jsonArray.length()) {
            jsonArray.optJSONObject(ink)?.apply {
                val eventId = this.optLong(Constants.EVENT_ID)
                val remainderId = this.optLong(Constants.REMINDER_ID)
                val effectiveRows = removeEventfromCalendar(eventId,
                        remainderId,
                        this.optInt(Constants.SHIFT_ID))
                if (effectiveRows > 0) {
                    this.removeEventFromPreference()
                    this@ShiftDetailsActivity.removeReminder(remainderId)
                    isEventDeleted = true
                }
            }
        }
        // The success alert and the button refresh happen only if at least one event was deleted.
        // Otherwise the screen stays as it was and no message is shown.
        if (isEventDeleted) {
            createTextAlertDialog(this@ShiftDetailsActivity,
                    this.getString(R.string.msg_event_removed))
            // Passing true lets showAddRemoveCalendar offer the add button again once no stored
            // record is left for the shift.
            manageAddCalendarButton(true)

        }
    }

    /**
     * Deletes the event row by id and returns the provider's count of deleted rows. An id of 0 or
     * less, which is what optLong gives for a missing key, returns 0 without a query.
     */
    private fun removeEventfromCalendar(eventId: Long, reminderId: Long, shiftId: Int): Int {
        val deleteUri: Uri
        return if (eventId > 0) {
            deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
            contentResolver.delete(deleteUri, null, null)
        } else {
            0
        }
    }

    /**
     * Reminder ids of 0 or less are skipped; 0 is what updateReminderInPreference stores when no
     * 30-minute reminder was created. Exceptions from the provider are caught and printed, so
     * deleteEvent still counts the event as removed.
     */
    private fun removeReminder(reminderId: Long) {
        if (reminderId > 0) {
            try {
                val deleteReminderUri =
                        ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, reminderId)
                val deletedRows = contentResolver.delete(deleteReminderUri, null, null)
                Log.d("RowId", deletedRows.toString() + "")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Removes the stored record whose event id equals this object's event id, then writes the
     * whole array back through Utils. The loop has no break, so when there are duplicates the last
     * match is removed.
     */
    private fun JSONObject.removeEventFromPreference() {
        val jsonArray = Utils.getCalendarEventData()
        var newIndex = -1
        for (i in 0 until jsonArray.length()) {
            if (jsonArray.optJSONObject(i).optLong(Constants.EVENT_ID) == this.optLong(Constants.EVENT_ID)) {
                newIndex = i
            }
        }
        jsonArray.remove(newIndex)
        Utils.setCalendarEventData(jsonArray.toString())
    }

    /**
     * Returns the care recipient label and the full name on two lines. Kotlin string templates
     * print a null name as "null".
     */
    fun getCareRecipientsName(shiftDetails: ShiftDetailsResponse.ShiftDetail): String {

        val name = getString(R.string.care_recipient)

        var nameOfCareRecipients = "${shiftDetails.recipientName} ${shiftDetails.recipientLastName}"

        val string = name + "\n" + nameOfCareRecipients
        return string
    }

    /**
     * Produces, for example, "Norvora: <type> care from A B(C) - INV1". The display name follows the
     * last name with no space and is left out when blank.
     */
    fun getEventTitle(detail: ShiftDetailsResponse.ShiftDetail): String {

        // Norvora: <type of care> care from <first name> <last name>(<display name>) - <invoice number>
        val eventTitle = StringBuilder()
        eventTitle.append("Norvora: ")
        eventTitle.append(getTypeOfCare(detail.shiftType))
        eventTitle.append(" care from ")
        // The names go in through a template, so a null first or last name appears as "null" in
        // the event title.
        eventTitle.append("${detail.carerFirstName} ${detail.carerLastName}")

        if (!detail.carerDisplayName.isNullOrBlank()) {
            eventTitle.append("(${detail.carerDisplayName})")
        }
        eventTitle.append(" - ${detail.invoiceNumber}")

        return eventTitle.toString()
    }

    /**
     * Codes 1 to 4 have their own labels. Every other value, including 0, falls back to the weekly
     * live-in label. This mapping is not the one the details observer uses for mTVShiftType.
     */
    private fun getTypeOfCare(shiftType: Int): String = when (shiftType) {
        1 -> getString(R.string.hourly_day)
        2 -> getString(R.string.waking_night)
        3 -> getString(R.string.sleeping_night)
        4 -> getString(R.string.part_time_24hr_live_in)
        else -> getString(R.string.label_weekly_live)
    }


    /**
     * Writes one calendar event per rate slot. All events share one ContentValues: the title,
     * calendar id, location and time zone are set once, and the start and end are overwritten for
     * each slot. Slot times are Unix seconds, so 3600 becomes 3,600,000 ms. Each created event id
     * is collected with its 30-minute reminder id and saved to preferences, and then the buttons
     * are refreshed. With no data or no slots, nothing is inserted, saved or shown.
     */
    fun insertEvent(isShowAlert: Boolean) {
        shiftDetails.data?.let {

            val event = ContentValues()
            event.put(CalendarContract.Events.TITLE, getEventTitle(it.shiftDetails))
            it.shiftDetails?.let { shiftDetail ->
                val timeZone = TimeZone.getTimeZone("Europe/London")
                val eventList = arrayListOf<Pair<Long?, Long?>?>()
                event.put(CalendarContract.Events.CALENDAR_ID, calendarId)
                event.put(CalendarContract.Events.EVENT_LOCATION, getRecepientAddress(shiftDetail))
                event.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.id)
                shiftDetail.shiftRateSlot?.let { shiftRateSlots ->
                    for (slotItem in shiftRateSlots) {
                        //startTime in timestamp (seconds since January 1, 1970) --- slot.startDate
                        val startTime = Calendar.getInstance(Locale.UK)
                        startTime.timeInMillis = slotItem.fieldShiftStartDate * 1000L
                        // The instant is stored as it is; the event itself is tagged with the
                        // London zone.
                        //endTime --- slot.endDate
                        val endTime = Calendar.getInstance(Locale.UK)
                        endTime.timeInMillis = slotItem.fieldShiftEndDate * 1000L
                        event.put(CalendarContract.Events.DTSTART, startTime.timeInMillis)
                        event.put(CalendarContract.Events.DTEND, endTime.timeInMillis)
                        // insert returns the new event's URI, whose last path segment is its
                        // numeric id. A null URI skips reminders and recording for that slot, and
                        // the loop moves on to the next one.
                        val eventUri: Uri? = contentResolver.insert(
                                CalendarContract.Events.CONTENT_URI, event)
                        if (eventUri != null) {
                            val eventID: Long? = eventUri.lastPathSegment?.toLong()
                            var eventID1: Uri? = null
                            val reminders = ContentValues()
                            val reminders1 = ContentValues()
                            // reminders only for events that have not started yet
                            if (Calendar.getInstance().time.compareTo(startTime.time) < 0) {
                                //add reminder 30 minute before
                                if (getDifferenceMinutes(startTime, Calendar.getInstance())) {
                                    // The 30-minute reminder is added only when the start is at
                                    // least 30 minutes away. Its URI is kept so that its id can be
                                    // stored with the event.
                                    reminders.put(CalendarContract.Reminders.EVENT_ID, eventID)
                                    reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
                                    reminders.put(CalendarContract.Reminders.MINUTES, 30)
                                    eventID1 = contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminders)
                                } else {
                                    Log.e("differenceLessgThan30", "true")
                                }
                                //add reminder at the start of the event
                                reminders1.put(CalendarContract.Reminders.EVENT_ID, eventID)
                                reminders1.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
                                reminders1.put(CalendarContract.Reminders.MINUTES, 0)
                                // The start-time reminder is added for every event that has not
                                // started yet, but its id is not kept, so removeReminder later
                                // deletes only the 30-minute reminder.
                                contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminders1)
                            }
                            //add events created
                            shiftDetails.data?.shiftId?.let {
                                // Each pair is (event id, 30-minute reminder id), with 0 as the
                                // second value when no such reminder exists; removeReminder skips
                                // that 0.
                                eventList.add(if (eventID1 != null) Pair(eventID, eventID1?.lastPathSegment?.toLong()) else Pair(eventID, 0L))
                            }
                        }
                    }
                    // Saving happens once, after the loop, and replaces any earlier record for
                    // this shift.
                    updateReminderInPreference(eventList)
                    // Refreshes with isFromOnCreate set to true. Because a record now exists, the
                    // remove button shows.
                    showAddRemoveCalendar(shiftDetails.data?.shiftId ?: 0, true)
                    if (isShowAlert) {
                        createTextAlertDialog(this@ShiftDetailsActivity,
                                this.getString(R.string.msg_events_added))
                    }

                }
            }
        }
    }

    /**
     * Reads the "reminders" preference string, starting from an empty array when it is blank. It
     * removes the first existing entry for this shift and appends one object for each non-null
     * pair, tagged with the current shift id. The string is written after each append; with an
     * empty list no write happens, and the stored value stays unchanged.
     */
    fun updateReminderInPreference(eventArray: ArrayList<Pair<Long?, Long?>?>) {
        val shiftId = shiftDetails.data?.shiftId
        val existedEvent = SharedPref.read("reminders", "")
        val jsonArrayFinal = if (existedEvent.isNullOrBlank()) JSONArray() else JSONArray(existedEvent)
        jsonArrayFinal.removeExistingShiftFromPreference(shiftId ?: 0)
        for (item in eventArray) {
            item?.let {
                val itemJson = JSONObject()
                itemJson.put(Constants.EVENT_ID, it.first)
                itemJson.put(Constants.REMINDER_ID, it.second)
                itemJson.put(Constants.SHIFT_ID, shiftId)
                jsonArrayFinal.put(itemJson)
                SharedPref.write("reminders", jsonArrayFinal.toString())
            }
        }
    }

    /**
     * Removes only the first entry whose shift id matches. optInt defaults to 0, so entries
     * without a shift id match shift 0, and so does a null shiftId.
     */
    private fun JSONArray.removeExistingShiftFromPreference(shiftId: Int?) {

        var newIndex = -1
        for (i in 0 until this.length()) {
            if (this.optJSONObject(i)?.optInt(Constants.SHIFT_ID, 0) == shiftId ?: 0) {
                newIndex = i
                break
            }
        }
        if (newIndex != -1) {
            this.remove(newIndex)
        }
    }

    /**
     * True only when every listed permission is granted; an empty array returns true.
     */
    fun hasCalendarPermissionCheck(permissions: Array<String>): Boolean {
        var result = true
        for (s: String in permissions) {
            if (!Utils.hasPermission(this, s)) {
                result = false
            }
        }
        return result
    }


    /**
     * The try-again and notification-tray launches go back to the dashboard with their flag, and
     * finishAffinity clears this task's activities. A normal launch just closes this screen.
     */
    override fun onBackPressed() {

        if (mIsFromPaymentTryAgain) {
            startActivity(DashboardActivity.launchDashboardActivity(this, isTryAgain = true))
            finishAffinity()
        } else if (mIsFromNotificationTray) {
            startActivity(DashboardActivity.launchDashboardActivity(this, isFromNotificationTray = true))
            finishAffinity()
        } else {
            finish()
        }
    }

    /**
     * Unregisters the receiver registered in onCreate; each call pairs with that one registration.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(onDownloadComplete)
    }

    /**
     * Broadcastreceiver to receive the reponse from system for download manager
     * */
    private val onDownloadComplete: BroadcastReceiver = object : BroadcastReceiver() {
        // A broadcast whose download id is not the stored downloadId is ignored. The id defaults
        // to -1 when the extra is absent.
        override fun onReceive(ctxt: Context, intent: Intent) {
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            if (downloadId == id) {
                Toast.makeText(ctxt, "Download Completed", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Asks for confirmation before deleting. This is separate from removeEventfromCalendar, which
     * deletes a single event row. The first listener only dismisses the dialog; the second
     * dismisses it and calls deleteEvent.
     */
    private fun removeEventFromCalendar() {
        Utils.getAlertYesNoDialog(this, getString(R.string.alert_delete_calendar_event),
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                },
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    deleteEvent()
                })?.show()
    }

    /**
     * Wires every click handler. It must run after initUI, because all the views are lateinit.
     */
    private fun setListener() {
        btnToAddCalendar.setOnClickListener {
            addShiftToCalendar(true)
        }

        // Mirrors addShiftToCalendar with request code 200. If permission is held it goes straight
        // to the confirmation dialog; otherwise it continues in onRequestPermissionsResult.
        btnToRemoveCalendar.setOnClickListener {
            val needPermissions = arrayOf(android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR)

            if (hasCalendarPermissionCheck(needPermissions)) {
                //Permission have already granted
                removeEventFromCalendar()
            } else {
                // request the missing permissions
                requestCalendarPermission(needPermissions, 200)
            }

        }

        // There are three routes. If an authority with a payment company is set, the shift is only
        // approved through the view model and this screen stays. With MangoPay enabled,
        // personal-details confirmation opens and this screen stays. Otherwise checkout opens and
        // this screen finishes.
        mBtnApproveAndPay.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_shift_approve))

            if (shiftDetails.data?.authority != null && shiftDetails.data?.authority?.is_payment_company_added == true) {
                // the authority pays, so the shift is only approved
                shiftsDetailsViewModel.updateAuthorityClientShiftInvoice(ShiftDetailsRequest(Utils.getUserId(),
                        shiftDetails.data?.shiftId ?: 0))
                return@setOnClickListener
            }
            if (isMangoPayEnabled) {
                // start Confirm Personal Details Activity
                startActivity(ConfirmPersonalDetailsActivity.launchConfirmPersonalDetailsActivity(this, mShiftId, mGrandTotal, mangoPayId, mInvoice, mShiftUserName, mShiftUserProfile, shiftDetails.data?.shiftDetails?.carerId
                        ?: 0, shiftDetails.data?.shiftDetails?.threadId ?: 0))
            } else {
                // start checkout activity
                // all spaces are replaced with "_"
                var title = (mTVCareRecipientName.text.toString() + "_(").plus(mTVInvoiceNumber.text.toString()).plus(")")
                // The title is built from the displayed recipient name and invoice number, and
                // every whitespace character becomes "_". For example, "Ann Lee" with "INV1" gives
                // "Ann_Lee_(INV1)".
                title = title.replace("\\s".toRegex(), "_")
                startActivity(CheckoutActivity.launchCheckOutActivity(this, mShiftId, mGrandTotal, title))
                finish()
            }

        }

        // A second approve button, shown and hidden together with the first. It delegates to
        // mBtnApproveAndPay, so both follow the same routing.
        mBtnApproveAndPayContainer.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_shift_approve))
            mBtnApproveAndPay.performClick()
        }

        // The result arrives on mDownloadShiftResponse, which calls downloadFile when the response
        // carries a URL.
        mBtnDownloadInvoice.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_shift_invoice))

            val requestModel = ClientAppDownloadInvoiceRequest()
            // The user id comes from the "useridkey" preference and defaults to 0.
            requestModel.userId = SharedPref.read("useridkey", 0)
            requestModel.shiftId = mShiftId
            shiftsDetailsViewModel.downloadShiftInvoice(requestModel)
        }

        mIMGBack.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_shift_back))
            onBackPressed()
        }

        mTVSupport.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_shift_support))

            // A 1000 ms guard. For example, after an accepted tap at 5000 ms elapsed, a tap at
            // 5600 ms returns early, while one at 6100 ms goes through.
            if (SystemClock.elapsedRealtime() - mPreventDoubleClickTime < 1000) {
                return@setOnClickListener
            }
            mPreventDoubleClickTime = SystemClock.elapsedRealtime()

            startActivity(ShiftAgreementSupportActivity.launchInitSupportActivity(this, mShiftId, 3))
        }

        // The cancellation runs only after confirmation through ShiftDetailsCancelConfirmListener.
        // Its result comes back on mCancelShiftResponse.
        mBtnCancelShift.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_shift_cancel))
            val message = getString(R.string.cancel_shift_confirmation)
            createTextAlertDialog(this, message, ShiftDetailsCancelConfirmListener(this))
        }
        mBtnMessageClient.setOnClickListener {
            logEventForGoogleFBAnalytics(getString(R.string.event_shift_message))

            if (SystemClock.elapsedRealtime() - mPreventDoubleClickTime < 1000) {
                return@setOnClickListener
            }
            mPreventDoubleClickTime = SystemClock.elapsedRealtime()

            // A threadId of 0 means there is no conversation yet, so a chat is started with the
            // carer id; otherwise the existing thread opens. This path passes the plain first and
            // last name, without the display name that navigateToMessage adds.
            if (isNetworkAvailable(this)) {
                // start chat with carers activity
                if ((shiftDetails.data?.shiftDetails?.threadId ?: 0) == 0) {
                    //init chat
                    startActivity(InitChatActivity.launchInitChatActivity(this,
                        "${shiftDetails.data?.shiftDetails?.carerFirstName} ${shiftDetails.data?.shiftDetails?.carerLastName}", shiftDetails.data?.shiftDetails?.carerId
                                ?: 0))
                } else {
                    startActivity(ChatWithCarersActivity.launchChatWithCarersActivity(this,
                            "${shiftDetails.data?.shiftDetails?.carerFirstName} ${shiftDetails.data?.shiftDetails?.carerLastName}", shiftDetails.data?.shiftDetails?.threadId
                            ?: 0, shiftDetails.data?.shiftDetails?.carerId ?: 0, false))
                }
            } else {
                createTextNonCancelableAlertDialog(this, getString(R.string.no_internet_message), null)
            }
        }
        // Tapping the carer's name or photo goes through a confirmation dialog first, unlike the
        // message button.
        mTVUserName.setOnClickListener {
            navigateToMessage()
        }
        mIMGUserProfile.setOnClickListener {
            navigateToMessage()

        }

    }

    /**
     * Builds the carer's name, appending the formatted display name when one is present, and asks
     * for confirmation. On the confirming choice it checks the network and opens the same chat
     * routes as the message button.
     */
    private fun navigateToMessage() {

        var caredisplayName = ""
        if (!shiftDetails.data?.shiftDetails?.carerDisplayName.isNullOrEmpty()) {
            caredisplayName = NorvoraApp.INSTANCE.getString(R.string.stringCarerDisplayName, shiftDetails.data?.shiftDetails?.carerDisplayName)
        }
        val message = getString(R.string.message_carer_user, "${shiftDetails.data?.shiftDetails?.carerFirstName} ${shiftDetails.data?.shiftDetails?.carerLastName}$caredisplayName")

        createTextAlertDialog(this, message, getString(R.string.no), getString(R.string.yes),
            object : BaseActivity.OnDialogEventListener {
                override fun onClicked() {
                    if (isNetworkAvailable(this@ShiftDetailsActivity)) {
                        // start chat with carers activity
                        if ((shiftDetails.data?.shiftDetails?.threadId ?: 0) == 0) {
                            //init chat
                            startActivity(InitChatActivity.launchInitChatActivity(this@ShiftDetailsActivity,
                                    "${shiftDetails.data?.shiftDetails?.carerFirstName} ${shiftDetails.data?.shiftDetails?.carerLastName}$caredisplayName", shiftDetails.data?.shiftDetails?.carerId
                                    ?: 0))
                        } else {
                            startActivity(ChatWithCarersActivity.launchChatWithCarersActivity(this@ShiftDetailsActivity,
                                    "${shiftDetails.data?.shiftDetails?.carerFirstName} ${shiftDetails.data?.shiftDetails?.carerLastName}$caredisplayName", shiftDetails.data?.shiftDetails?.threadId
                                    ?: 0, shiftDetails.data?.shiftDetails?.carerId ?: 0, false))
                        }
                    } else {
                        this@ShiftDetailsActivity.createTextNonCancelableAlertDialog(this@ShiftDetailsActivity,
                                this@ShiftDetailsActivity.getString(R.string.no_internet_message), null)
                    }
                }
            })
    }

    /**
     * Reads the extras set by launchShiftDetailsActivity; a missing extra gives 0 or false.
     */
    private fun readIntentParams() {
        intent.apply {
            mShiftId = this.getIntExtra("shiftId", 0)
            mIsFromPaymentTryAgain = this.getBooleanExtra("tryAgain", false)
            mIsFromNotificationTray = this.getBooleanExtra("notificationTray", false)
            mNotificationId = this.getIntExtra("notificationId", 0)
        }
    }

    /**
     * The adapter starts with an empty list and a no-op item callback, and the details observer
     * fills it through setContainerDataList. It must exist before initUI attaches it to the list.
     */
    private fun initData() {
        mAdapter = ShiftsDetailsAdapter(arrayListOf(), { _, _, _, _ -> })

    }


    /**
     * Reloads the shift every time the screen comes back, so returning from checkout, chat or
     * support shows the latest state.
     */
    override fun onResume() {
        super.onResume()
        getShiftDetail()
    }

    /**
     * Without a network connection, an alert is shown and no request is sent. The response is
     * handled by the mShiftsDetailsResponse observer.
     */
    private fun getShiftDetail() {
        if (mShiftId != 0) {
            val requestModel = ShiftDetailsRequest(SharedPref.read("useridkey", 0), mShiftId)

            if (isNetworkAvailable(this)) {
                // request to get data from api
                shiftsDetailsViewModel.getShiftsDetailsList(requestModel)
            } else {
                createTextNonCancelableAlertDialog(this, getString(R.string.no_internet_message), null)
            }
        }
    }

    /**
     * Binds every view. Some fields differ from their layout ids; for example, mBtnApproveAndPay
     * is bound to btn_edit_shift.
     */
    private fun initUI() {
        mViewClientAmountFee = findViewById(R.id.amount_client_fee)
        mTvDiscountTitle = findViewById(R.id.tvDiscountTitle)
        mTvDiscountAmount = findViewById(R.id.tvDiscountAmount)
        mTvCareFeeTotalTitle = findViewById(R.id.tv_carer_fee_total_title)
        mTvCareFeeTotal = findViewById(R.id.tv_carer_fee_total)
        mTvNorvoraBookingFeeTitle = findViewById(R.id.tv_norvora_booking_fee_title)
        mTvNorvoraBookingFee = findViewById(R.id.tv_norvora_booking_fee)
        mTvVatFeeTitle = findViewById(R.id.tv_vat_booking_fine_title)
        mTvVatFee = findViewById(R.id.tv_vat_booking_fine)
        mImgTick = findViewById(R.id.imgTick)
        mTvPaymentStatus = findViewById(R.id.tvStatus)
        mTvPaymentStatusLabel = findViewById(R.id.tvStatusLabel)
        tvCareRecipientRepresentativeTitle = findViewById(R.id.tv_care_recipient_representative_title)
        tvCareRecipientRepresentative = findViewById(R.id.tv_care_recipient_representative)
        tvPaymentByAuthority = findViewById(R.id.tvPaymentByAuthority)
        groupAddCalendar = findViewById(R.id.groupAddCalendar)
        groupRemoveCalendar = findViewById(R.id.groupRemoveCalendar)
        btnToAddCalendar = findViewById(R.id.btn_add_to_calendar)
        btnToRemoveCalendar = findViewById(R.id.btn_remove_to_calendar)

        containerPending = findViewById(R.id.agreement_container_pending)
        containerRefund = findViewById(R.id.agreement_container_refund)
        containerAccepted = findViewById(R.id.agreement_container)

        containerDeduction = findViewById(R.id.view_deduction)
        mBtnMessageClient = findViewById(R.id.btn_message_client)
        mBtnDownloadInvoice = findViewById(R.id.btn_download_invoice)
        mBtnApproveAndPay = findViewById(R.id.btn_edit_shift)
        mBtnApproveAndPayContainer = findViewById(R.id.btn_approve_and_pay)
        mBtnCancelShift = findViewById(R.id.btn_cancel_shift)
        mTVUserName = findViewById(R.id.tv_user_name)
        mTVStripeText = findViewById(R.id.tv_stripe_note)
        mTVShiftType = findViewById(R.id.tv_shift_details_type)
        mTVPendingApprovalTitle = findViewById(R.id.tv_pending_approval_title)
        mTVPendingApprovalText = findViewById(R.id.tv_pending_approval_text)
        mTVInvoiceNumber = findViewById(R.id.tv_invoice_number_text)
        mTVAgreementNumber = findViewById(R.id.tv_agree_number_text)
        mTVInvoiceDate = findViewById(R.id.tv_invoice_date)
        mTVNameFirstLetter = findViewById(R.id.tv_name_first_letter)
        mTVLocation = findViewById(R.id.tv_location)
        mTVDate = findViewById(R.id.tv_agreement_date)
        mTVSupport = findViewById(R.id.tv_support)
        mTVFromName = findViewById(R.id.tv_from_name)
        mTVFromAddress = findViewById(R.id.tv_from_address)
        mTVToName = findViewById(R.id.tv_to_name)
        mTVTitle = findViewById(R.id.textView)
        mTVToAddress = findViewById(R.id.tv_to_address)
        mTVCareTitle = findViewById(R.id.tv_care_title)
        mTVCareRecipientName = findViewById(R.id.tv_care_recipient_name)
        mTVGrandTotal = findViewById(R.id.tv_grand_total)

        mTVRefundTotal = findViewById(R.id.tv_refund_total)
        mTVRefundDate = findViewById(R.id.tv_refund_date)
        mTVContainerRefundTotal = findViewById(R.id.tv_refund_amount)
        mTVRefundTotalTitle = findViewById(R.id.tv_refund_total_title)
        mTvRefundStatusText = findViewById(R.id.tv_refund_status_text)
        mViewRefund = findViewById(R.id.amount_view)

        mTVDeductionAmount = findViewById(R.id.tv_deduction_amount)
        mTVDeductionNote = findViewById(R.id.tv_deduction_note)

        mTVCareAddress = findViewById(R.id.tv_care_address)
        mIMGBack = findViewById(R.id.imgback)
        mIMGStatus = findViewById(R.id.img_pending)
        mIMGUserProfile = findViewById(R.id.img_user)
        mRvShiftsDetails = findViewById(R.id.rv_shift_details_list)
        mRvShiftsDetails.adapter = mAdapter
        // Adds a vertical divider between the rate slot rows.
        mRvShiftsDetails.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))


    }

    /**
     * Enqueues the invoice PDF with DownloadManager into this app's external Downloads directory.
     * The file name is the last segment of the URL path, so a path ending in "/files/inv_1.pdf" is
     * saved as "inv_1.pdf". The URL constructor throws MalformedURLException for text that is not
     * a URL, before anything is enqueued.
     */
    fun downloadFile(uRl: String) {
        val direct = File(URL(uRl).path)

        val mgr = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        val downloadUri = Uri.parse(uRl)
        val request = DownloadManager.Request(
                downloadUri)

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setAllowedNetworkTypes(
                        DownloadManager.Request.NETWORK_WIFI
                                or DownloadManager.Request.NETWORK_MOBILE)
                .setMimeType("application/pdf")
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true)
                .setTitle(direct.name)
                .setDescription("Downloading...")
                .setDestinationInExternalFilesDir(this,
                        Environment.DIRECTORY_DOWNLOADS, direct.name)

        downloadedFileName = direct.name
        // enqueue returns the id that onDownloadComplete matches; a newer download replaces it.
        downloadId = mgr.enqueue(request)
    }


    /**
     * Registers observers bound to this activity's lifecycle. Each result observer treats a null
     * response as an internal server error and a false status as the server's message, falling
     * back to the same generic text.
     */
    private fun addViewModelObservers() {
        shiftsDetailsViewModel.apply {

            // On success, the approval success screen opens; this screen reloads its details only
            // through onResume.
            mShiftUpdateResponse.observe(this@ShiftDetailsActivity, Observer { reponse ->
                if (reponse != null) {
                    if (reponse.data.status) {
                        // navigate to success screen
                        startActivity(PaymentSuccessActivity.launchPaymentSuccessActivity(this@ShiftDetailsActivity, getString(R.string.label_shift_approved_desc), getString(R.string.label_shift_approved_title)))
                    } else {
                        // show error message
                        this@ShiftDetailsActivity.createTextNonCancelableAlertDialog(this@ShiftDetailsActivity, reponse.data.data?.message
                                ?: this@ShiftDetailsActivity.getString(R.string.internal_server_error), null)
                    }

                } else {
                    this@ShiftDetailsActivity.createTextNonCancelableAlertDialog(this@ShiftDetailsActivity,
                            this@ShiftDetailsActivity.getString(R.string.internal_server_error), null)
                }
            })

            // Observed with an empty body; values are received and ignored.
            mMessageSearchCallback.observe(this@ShiftDetailsActivity, Observer { })
            // The progress indicator follows the view model's flag.
            showProgressbar.observe(this@ShiftDetailsActivity, Observer { this@ShiftDetailsActivity.showProgress(it) })
            mShiftsDetailsResponse.observe(this@ShiftDetailsActivity, Observer {
                if (it != null) {
                    if (it.data.status) {
                        // Stored before any rendering, because setUpdateVatFees reads
                        // shiftDetails.data for the fee percentages and the calendar code reads it
                        // for the shift id and slots.
                        shiftDetails = it.data

                        it.data.data?.apply {

                            if (this.authority == null) {
                                tvCareRecipientRepresentative.visibility = View.GONE
                                tvCareRecipientRepresentativeTitle.visibility = View.GONE
                                tvCareRecipientRepresentative.text = ""
                            } else {
                                tvCareRecipientRepresentative.text = this.authority?.authorityName ?: ""
                                tvCareRecipientRepresentative.visibility = View.VISIBLE
                                tvCareRecipientRepresentativeTitle.visibility = View.VISIBLE

                            }
                            // Fills the fee rows and sets a first grand total. A non-zero refund
                            // below can overwrite mTVGrandTotal.
                            setUpdateVatFees(this.norvoraBookingFeeAmount, this.vatOnBookingFeeAmount, this.shiftGrandAmount, this.shiftGrandAmountAfterFees, this.discountedAmount)
                            // A refundStatus of 0 means no refund block is shown. Status 2 shows
                            // the full-refund text and hides the container amount; any other
                            // non-zero value shows the amount.
                            if (this.refundStatus != 0) {
                                if (this.refundStatus == 2) {
                                    mTvRefundStatusText.text = getString(R.string.fully_refund_shift)
                                    mTVContainerRefundTotal.setVisible(false)
                                }
                                containerRefund.setVisible(true)
                                mTVRefundTotal.setVisible(true)
                                mTVRefundTotalTitle.setVisible(true)
                                mViewRefund.setVisible(true)
                                //set data
                                mTVContainerRefundTotal.text = this.refundAmount
                                mTVRefundDate.text = getFormatDate(this.refundDate)
                                mTVContainerRefundTotal.text = this@ShiftDetailsActivity.getString(R.string.grand_total_amount, "\u00a3", this.refundAmount)
                                mTVRefundTotal.text = this@ShiftDetailsActivity.getString(R.string.total_refund_amount, "\u00a3", this.refundAmount)
                                if (isBookinFeeNotApplied(this.norvoraBookingFeeAmount, this.vatOnBookingFeeAmount, this.shiftGrandAmount, this.shiftGrandAmountAfterFees, this.discountedAmount)) {
                                    mTVGrandTotal.text = this@ShiftDetailsActivity.getString(R.string.grand_total_amount, "\u00a3", formatter.format(this.shiftGrandAmount - this.refundAmount.toDouble()))
                                } else {
                                    mTVGrandTotal.text = this@ShiftDetailsActivity.getString(R.string.grand_total_amount, "\u00a3", this.shiftGrandAmountAfterFees)
                                }
                            }

                            // Copied so that the approve listener can choose its route without
                            // reading the response again.
                            this@ShiftDetailsActivity.isMangoPayEnabled = this.isMangoPayEnabled
                            this@ShiftDetailsActivity.mangoPayId = this.mangoPayId

                            var caredisplayName = ""
                            if (!this.shiftDetails.carerDisplayName.isNullOrEmpty()) {
                                caredisplayName = NorvoraApp.INSTANCE.getString(R.string.stringCarerDisplayName, this.shiftDetails.carerDisplayName)
                            }
                            //set user name to activity  property for next activities
                            mShiftUserName = getString(R.string.first_last_name, this.shiftDetails.carerFirstName, this.shiftDetails.carerLastName)

                            mTVUserName.text = getString(R.string.first_last_name, this.shiftDetails.carerFirstName, "${this.shiftDetails.carerLastName}$caredisplayName")

                            mTVInvoiceNumber.text = this.shiftDetails.invoiceNumber
                            mInvoice = this.shiftDetails.invoiceNumber

                            mTVAgreementNumber.text = this.shiftDetails.agNumber

                            // shiftCreatedDate is a Unix time formatted by getUnixToDate.
                            mTVInvoiceDate.text = this.shiftDetails.shiftCreatedDate.getUnixToDate("dd/MM/yyyy")

                            mTVLocation.text = getString(R.string.location_country, this.shiftDetails.carerLocality)

                            // set user profile to activity  property for next activities
                            mShiftUserProfile = this.shiftDetails.carerProfileURL



                            mIMGUserProfile.loadImage(this.shiftDetails.carerProfileURL, R.drawable.placeholder, R.drawable.placeholder,
                                    RequestOptions.circleCropTransform())

                            mTVFromName.text = getString(R.string.first_last_name, this.shiftDetails.carerFirstName, "${this.shiftDetails.carerLastName}$caredisplayName")

                            //commission text
                            if (this.vatStatus) {
                                // With VAT the rate is followed by "+ VAT". For example,
                                // norvoraCharge 12.5 gives "12.5% + VAT :".
                                mTVDeductionNote.text = getString(R.string.your_total_earnings_after_deduction_of_norvora_commission_of_12_5, "${this.norvoraCharge}% + VAT :")
                            } else {
                                mTVDeductionNote.text = getString(R.string.your_total_earnings_after_deduction_of_norvora_commission_of_12_5, "${this.norvoraCharge}%:")
                            }
                            // The first letter of the client's first name, upper-cased with the UK
                            // locale. subSequence(0, 1) needs at least one character.
                            mTVNameFirstLetter.text = this.shiftDetails.clientFirstName.toUpperCase(Locale.UK).subSequence(0, 1)
                            // The carer's address uses the two-line format when
                            // carerAddressLine2 is set, and the one-line format otherwise.
                            if (!this.shiftDetails.carerAddressLine2.isNullOrEmpty()) {
                                mTVFromAddress.text = getString(R.string.address_set2, this.shiftDetails.carerAddressLine1, this.shiftDetails.carerAddressLine2, this.shiftDetails.carerLocality, this.shiftDetails.carerPostalCode)
                            } else {
                                mTVFromAddress.text = getString(R.string.address_set3, this.shiftDetails.carerAddressLine1, this.shiftDetails.carerLocality, this.shiftDetails.carerPostalCode)
                            }
                            // set to address
                            mTVToName.text = if (this.shiftDetails.displayName?.length ?: 0 > 0) {
                                // A non-empty display name is appended in parentheses after the
                                // client's full name.
                                getString(R.string.first_last_name, this.shiftDetails.clientFirstName, "${this.shiftDetails.clientLastName}") + " (${this.shiftDetails.displayName})"
                            } else {
                                getString(R.string.first_last_name, this.shiftDetails.clientFirstName, "${this.shiftDetails.clientLastName}")
                            }
                            // The client address always uses the two-line format, unlike the carer
                            // and recipient addresses.
                            mTVToAddress.text = getString(R.string.address_set2, this.shiftDetails.clientAddressLine1, this.shiftDetails.clientAddressLine2, this.shiftDetails.clientLocality, this.shiftDetails.clientPostalCode)

                            // An empty title leaves the layout's own text in place.
                            if (!shiftTitle.isNullOrEmpty()) {
                                mTVCareTitle.text = shiftTitle
                            }
                            // shift type
                            when (this.shiftDetails.shiftType) {
                                // Types 1 to 3 have labels here; any other value leaves the
                                // previous text unchanged.
                                1 -> {
                                    mTVShiftType.text = getString(R.string.hourly)
                                }
                                2 -> {
                                    mTVShiftType.text = getString(R.string.overnight)
                                }
                                3 -> {
                                    mTVShiftType.text = getString(R.string._live_in)
                                }
                            }

                            mTVCareRecipientName.text = getString(R.string.first_and_last_name, this.shiftDetails.recipientName, this.shiftDetails.recipientLastName)
                            // recipient address section
                            when {
                                // A house name or number selects the five-part format with both
                                // street lines. Without one, the second street line decides
                                // between the two-line and one-line formats.
                                this.shiftDetails.recipientHouseNameNumber.isNullOrEmpty() -> {
                                    when {
                                        !this.shiftDetails.recipientStreetAddress2.isNullOrEmpty() -> {
                                            mTVCareAddress.text = getString(R.string.address_set2, this.shiftDetails.recipientStreetAddress, this.shiftDetails.recipientStreetAddress2,
                                                    this.shiftDetails.recipientCity, this.shiftDetails.recipientPostCode)
                                        }
                                        else -> {
                                            mTVCareAddress.text = getString(R.string.address_set3, this.shiftDetails.recipientStreetAddress,
                                                    this.shiftDetails.recipientCity, this.shiftDetails.recipientPostCode)
                                        }
                                    }
                                }
                                else -> {
                                    mTVCareAddress.text = getString(R.string.address_set, this.shiftDetails.recipientHouseNameNumber,
                                            this.shiftDetails.recipientStreetAddress, this.shiftDetails.recipientStreetAddress2, this.shiftDetails.recipientCity, this.shiftDetails.recipientPostCode)
                                }
                            }
                            // This is the only place the message button's visibility changes. With
                            // a carerId of 0 it keeps the layout's visibility.
                            if (this.shiftDetails.carerId > 0) {
                                mBtnMessageClient.setVisible(true)
                            }
                            // Parses the after-fee text for the next screens. Null gives 0.0,
                            // while non-numeric text throws.
                            this@ShiftDetailsActivity.mGrandTotal = this.shiftGrandAmountAfterFees?.toDouble() ?: 0.0
                            // Fills the carer-earnings row, although containerDeduction is hidden
                            // in both branches below.
                            mTVDeductionAmount.text = this@ShiftDetailsActivity.getString(R.string.grand_total_amount, "\u00a3", formatter.format(this.shiftFinalAmount))

                            // based on shift status we are checking for status pending and accepted
                            val isAccepted = this.shiftDetails.shiftStatus == 3


                            // pending approval title and text
                            if (isAccepted) {
                                // Status 3 is the accepted state. Passing true to
                                // manageAddCalendarButton lets the add button show.
                                mTVTitle.text = getString(R.string.shift_approved_title)
                                containerDeduction.setVisible(false)
                                mTVStripeText.setVisible(true)
                                mTVDate.text = this.shiftDetails.shiftApprovedDate.getUnixToDate("dd MMM yyyy")
                                mTvPaymentStatus.text = this.shiftDetails.shiftStatusTitle
                                mTvPaymentStatusLabel.visibility = View.VISIBLE
                                mTvPaymentStatus.visibility = View.VISIBLE
                                mImgTick.visibility = View.VISIBLE
                                manageAddCalendarButton(true)

                            } else {
                                mTvPaymentStatus.text = this.shiftDetails.shiftStatusTitle
                                mTvPaymentStatus.visibility = View.GONE
                                mTvPaymentStatusLabel.visibility = View.GONE
                                mImgTick.visibility = View.GONE
                                // Passing false keeps the add button hidden for shifts that are
                                // not accepted; only stored events can make the remove button
                                // appear.
                                manageAddCalendarButton(false)
                                mTVTitle.text = getString(R.string.shift_invoice_details)
                                containerDeduction.setVisible(false)
                                mTVStripeText.setVisible(false)
                                // Status 4 shows the rejected image and 5 the canceled image;
                                // every other status shows the pending image.
                                when (this.shiftDetails.shiftStatus) {
                                    4 -> {
                                        mIMGStatus.setImageResource(R.drawable.rejected)
                                    }
                                    5 -> {
                                        mIMGStatus.setImageResource(R.drawable.canceled)
                                    }
                                    else -> {
                                        mIMGStatus.setImageResource(R.drawable.pending)
                                    }
                                }
                                // Status 5 shows the cancel text and 7 shows the server's status
                                // title, both without the second line. Every other status shows
                                // the pending-approval title and text.
                                when (this.shiftDetails.shiftStatus) {
                                    5 -> {
                                        mTVPendingApprovalTitle.text = getString(R.string.shift_cancel_txt)
                                        mTVPendingApprovalText.setVisible(false)
                                    }
                                    7 -> {
                                        mTVPendingApprovalTitle.text = this.shiftDetails.shiftStatusTitle
                                        mTVPendingApprovalText.setVisible(false)

                                    }
                                    else -> {
                                        mTVPendingApprovalTitle.text = getString(R.string.pending_your_approval_txt)
                                        mTVPendingApprovalText.text = getString(R.string.shift_status_text, "Pending for your approval")
                                    }
                                }

                            }

                            // The pending and accepted containers are mutually exclusive, and
                            // support shows only for accepted shifts.
                            containerPending.setVisible(!isAccepted)
                            containerAccepted.setVisible(isAccepted)
                            mTVSupport.setVisible(isAccepted)

                            // approve button on client side
                            mBtnApproveAndPay.setVisible(this.shiftDetails.shiftStatus == 1)
                            mBtnDownloadInvoice.setVisible(true)
                            mBtnApproveAndPayContainer.setVisible(this.shiftDetails.shiftStatus == 1)

                            // For a status-1 shift whose authority has a payment company, both
                            // approve buttons read as approve only. This matches the approve
                            // listener's authority route, which approves without payment.
                            if (this.shiftDetails.shiftStatus == 1 && this.authority != null && this.authority?.is_payment_company_added == true) {
                                tvPaymentByAuthority.visibility = View.VISIBLE
                                tvPaymentByAuthority.text = getString(R.string.label_your_payment_authority, this.authority?.authorityName
                                        ?: "")
                                mBtnApproveAndPay.text = getString(R.string.label_approve)
                                mBtnApproveAndPayContainer.text = getString(R.string.label_approve)


                            } else {
                                tvPaymentByAuthority.visibility = View.GONE
                                mBtnApproveAndPayContainer.text = getString(R.string.approve_and_pay)
                                mBtnApproveAndPay.text = getString(R.string.approve_and_pay)

                            }
                            // This call decides the label's final visibility. It shows the label
                            // only for a status-1 shift whose authority has
                            // is_payment_company_added set to true.
                            tvPaymentByAuthority.setVisible(this.shiftDetails.shiftStatus == 1 && this.authority != null && this.authority?.is_payment_company_added == true)


                            // Cancelling is offered only for status 1, the same status that shows
                            // the approve buttons.
                            mBtnCancelShift.setVisible(this.shiftDetails.shiftStatus == 1)

                            // These slots fill the list, and insertEvent turns the same slots into
                            // calendar events.
                            mAdapter.setContainerDataList(this.shiftDetails.shiftRateSlot)
                            // Returning here skips the generic error below. A true status with
                            // null data falls through to that error.
                            return@Observer
                        }
                    } else {
                        this@ShiftDetailsActivity.createTextNonCancelableAlertDialog(this@ShiftDetailsActivity, it.data.data?.message
                                ?: this@ShiftDetailsActivity.getString(R.string.internal_server_error), null)
                        return@Observer
                    }
                }
                // Reached for a null response and for a successful status whose data is null.
                this@ShiftDetailsActivity.createTextNonCancelableAlertDialog(this@ShiftDetailsActivity,
                        this@ShiftDetailsActivity.getString(R.string.internal_server_error), null)
            })

            // On success, dismissing the dialog calls onBackPressed, which routes by the launch
            // flags.
            mCancelShiftResponse.observe(this@ShiftDetailsActivity, Observer {
                if (it != null) {
                    if (it.data.status) {
                        // cancel success
                        this@ShiftDetailsActivity.createTextNonCancelableAlertDialog(this@ShiftDetailsActivity,
                                this@ShiftDetailsActivity.getString(R.string.cancel_rejected_success),
                                object : BaseActivity.OnDialogEventListener {
                                    override fun onClicked() {
                                        this@ShiftDetailsActivity.onBackPressed()
                                    }
                                })
                    } else {
                        // show error
                        this@ShiftDetailsActivity.createTextNonCancelableAlertDialog(this@ShiftDetailsActivity, it.data.data?.message
                                ?: this@ShiftDetailsActivity.getString(R.string.internal_server_error), null)
                    }
                } else {
                    this@ShiftDetailsActivity.createTextNonCancelableAlertDialog(this@ShiftDetailsActivity,
                            this@ShiftDetailsActivity.getString(R.string.internal_server_error), null)
                }
            })

            // A download needs both a true status and a non-empty URL. A true status with an empty
            // URL shows the server message or the generic error.
            mDownloadShiftResponse.observe(this@ShiftDetailsActivity, Observer {
                if (it != null) {
                    if (it.data.status && it.data.data?.invoiceUrl.isNullOrEmpty().not()) {
                        // download the invoice
                        downloadFile(it.data.data?.invoiceUrl ?: "")
                    } else {
                        // show error
                        this@ShiftDetailsActivity.createTextNonCancelableAlertDialog(this@ShiftDetailsActivity, it.data.data?.message
                                ?: this@ShiftDetailsActivity.getString(R.string.internal_server_error), null)
                    }
                } else {
                    this@ShiftDetailsActivity.createTextNonCancelableAlertDialog(this@ShiftDetailsActivity,
                            this@ShiftDetailsActivity.getString(R.string.internal_server_error), null)
                }
            })
        }
        //call this for updating notification status
        if (mNotificationId != 0)
            // Runs once per onCreate, not on each resume. The request carries the stored user id,
            // the notification id and 1.
            shiftsDetailsViewModel.readUnreadCount(NotificationReadUpdateRequest(SharedPref.read("useridkey", 0), mNotificationId, 1))
    }

    /**
     * Hides every booking-fee row, the discount row and the fee divider, leaving only the grand
     * total.
     */
    fun hideNorvoraFeeBlock() {
        mTvNorvoraBookingFee.visibility = View.GONE
        mTvNorvoraBookingFeeTitle.visibility = View.GONE
        mTvVatFee.visibility = View.GONE
        mTvVatFeeTitle.visibility = View.GONE
        mTvCareFeeTotal.visibility = View.GONE
        mTvCareFeeTotalTitle.visibility = View.GONE
        mTvDiscountAmount.visibility = View.GONE
        mTvDiscountTitle.visibility = View.GONE
        mViewClientAmountFee.visibility = View.GONE
    }

    fun isBookinFeeNotApplied(norvoraBookingFee: String?, vatFee: String?, totalAmount: Double?, totalAfterFee: String?, discounutedAmount: String?): Boolean {
        return norvoraBookingFee.isNullOrBlank() || norvoraBookingFee.toDouble() == 0.0
    }

    /**
     * Without a booking fee, the fee block is hidden and the grand total is the raw amount. With
     * one, for example a fee of "5.00", VAT of "1.00", a total of 100.0 and an after-fee amount of
     * "106.00", the rows show 5.00, 1.00, 100.00 and 106.00, with percentages taken from
     * shiftDetails.data, so shiftDetails must be set first. Null VAT or after-fee text counts as
     * "0.00".
     */
    fun setUpdateVatFees(norvoraBookingFee: String?, vatFee: String?, totalAmount: Double?, totalAfterFee: String?, discounutedAmount: String?) {

        if (norvoraBookingFee.isNullOrBlank() || norvoraBookingFee.toDouble() == 0.0) {
            //hide all view
            hideNorvoraFeeBlock()
            setFeesText(mTVGrandTotal, totalAmount)
        } else {
            mViewClientAmountFee.visibility = View.VISIBLE
            mTvNorvoraBookingFeeTitle.text = getString(R.string.norvora_booking_fee, "${shiftDetails.data?.shiftDetails?.clientNorvoraCharge}%")
            mTvVatFeeTitle.text = getString(R.string.vat_booking_fee, "${shiftDetails.data?.shiftDetails?.clientVat}%")
            setFeesText(mTvNorvoraBookingFee, norvoraBookingFee.toDouble())
            setFeesText(mTvVatFee, (vatFee ?: "0.00").toDouble())

            setFeesText(mTvCareFeeTotal, totalAmount)
            setFeesText(mTVGrandTotal, (totalAfterFee ?: "0.00").toDouble())
            //check for discount
            if (!discounutedAmount.isNullOrBlank() && discounutedAmount != "0") {
                // Only the exact text "0" hides the discount. Any other non-blank value, "0.00"
                // included, is formatted and shown with a leading minus.
                setFeesText(mTvDiscountAmount, discounutedAmount.toDouble())
                // The minus is prepended to the text that setFeesText has already formatted.
                mTvDiscountAmount.text = "-${mTvDiscountAmount.text}"
                mTvDiscountAmount.visibility = View.VISIBLE
                mTvDiscountTitle.visibility = View.VISIBLE
                mTvDiscountTitle.text = getString(R.string.discount, "${shiftDetails.data?.shiftDetails?.clientDiscount}%")
            } else {
                mTvDiscountAmount.visibility = View.GONE
                mTvDiscountTitle.visibility = View.GONE
            }

        }
    }

    /**
     * The String overload puts the text in as it is, with null shown as empty.
     */
    fun setFeesText(tvView: TextView, value: String?) {
        tvView.text = getString(R.string.grand_total_amount, "\u00a3", value ?: "")
    }

    /**
     * The Double overload formats with two decimal places, with null shown as 0.00.
     */
    fun setFeesText(tvView: TextView, value: Double?) {
        tvView.text = getString(R.string.grand_total_amount, "\u00a3", formatter.format(value ?: 0.0))
    }

    /**
     * The event location is built from the recipient's address lines. recipientStreetAddress2 only
     * chooses between the two-line and one-line formats.
     */
    fun getRecepientAddress(shiftDetails: ShiftDetailsResponse.ShiftDetail): String {
        // Unlike the recipient address on screen, the house name or number is not part of the
        // event location.
        val address: String = when {
            shiftDetails.recipientStreetAddress2.isNullOrEmpty().not() -> {
                getString(R.string.address_set2, shiftDetails.recipientStreetAddress, shiftDetails.recipientStreetAddress2, shiftDetails.recipientCity, shiftDetails.recipientPostCode)
            }
            else -> {
                getString(R.string.address_set3, shiftDetails.recipientStreetAddress, shiftDetails.recipientCity, shiftDetails.recipientPostCode)

            }

        }
        return address
    }
}
