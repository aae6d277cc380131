/*
 * Shows one intro meeting's details and lets the user add the meeting to the device calendar, or
 * remove it, through CalendarContract. The details come either as Gson JSON in the intent or, when
 * a non-zero id is passed, from IntroMeetingDetailsViewModel, whose LiveData result feeds
 * initData. To add, permission is checked, initCalendar picks a calendar id, insertEvent writes
 * the event and its reminders, and the event and reminder ids are saved as JSON entries keyed by
 * meeting id in shared preferences. To remove, the code reads those entries back from the remove
 * button's tag, deletes the calendar rows and prunes the saved entries. The activity also switches
 * the process-wide default TimeZone between the system zone and Europe/London as it moves through
 * its lifecycle.
 */
package com.norvora.ui.activities

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import com.norvora.R
import com.norvora.base.enums.IntroMeetingStatus
import com.norvora.base.enums.MeetingAddressType
import com.norvora.base.networking.requests.MeetingDetailRequest
import com.norvora.base.networking.responses.MeetingDetailsResponse
import com.norvora.base.utils.Constants
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.norvora.base.utils.getDateWithDash
import com.norvora.base.utils.isNullOrEmpty
import com.norvora.base.utils.setVisible
import com.norvora.ui.viewModels.IntroMeetingDetailsViewModel
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject

class IntroMeetingDetailActivity : BaseActivity() {

    /**
     * Column index into cursors built from EVENT_PROJECTION; 0 matches _ID, which is listed first
     * there.
     */
    private var PROJECTION_ID_INDEX = 0
    private lateinit var mTvClientName: TextView
    private lateinit var mTvDate: TextView
    private lateinit var mTvStatus: TextView
    private lateinit var mTvTime: TextView
    private lateinit var mTvMeetingAt: TextView
    private lateinit var mTvAddress: TextView
    private lateinit var mImgBack: ImageView
    private lateinit var mBtnAddToCalender: Button
    private lateinit var mBtnRemoveFromCalender: Button
    private lateinit var mBtnMessageCarer: Button

    /**
     * Stays 0 when no id extra is passed, and 0 means the details are taken from the intent's JSON
     * instead of the API.
     */
    private var mMeetingId = 0
    private val mGson = Gson()
    /**
     * Holds -1 until initCalendar finds a calendar row, and keeps -1 when the provider returns no
     * calendars.
     */
    private var calendarId: Long = -1

    /**
     * Starts as an empty default and is replaced by the intent JSON or the API response, so views
     * can be filled even when no data arrived.
     */
    private var mMeetingDetails: MeetingDetailsResponse.MeetingDetails = MeetingDetailsResponse.MeetingDetails()

    private val mViewModel : IntroMeetingDetailsViewModel by viewModels()

    companion object {
        // Callers pass either the JSON of a MeetingDetails or a non-zero id; a non-zero id makes
        // the activity fetch details and ignore the JSON.
        fun launchActivity(context: Context, data: String = "",id: Int = 0): Intent {
            val mIntent = Intent(context, IntroMeetingDetailActivity::class.java)
            mIntent.putExtra("INTRO_MEETING_DATA",data)
            mIntent.putExtra("INTRO_MEETING_ID",id)
            return mIntent
        }
    }

    /**
     * Removal checks permission here, before the confirm dialog, while adding checks inside
     * addMeetingToCalendar; request codes 200 and 100 are routed back in
     * onRequestPermissionsResult.
     */
    private val onClickEvent = View.OnClickListener {
        when (it.id) {
            R.id.btn_intro_meeting_detail_add_to_calender -> addMeetingToCalendar(true)
            R.id.btn_intro_meeting_detail_remove_from_calender -> {
                if (hasCalendarPermissionCheck(permissions)) {
                    removeEventFromCalendar()
                } else {
                    requestCalendarPermission(permissions, 200)
                }
            }
            R.id.btn_message_carer-> {
                // Uses whatever details are loaded at click time, which is still the empty default
                // until the API response arrives.
                startActivity(ChatWithCarersActivity.launchChatWithCarersActivity(this, mMeetingDetails.clientName,mMeetingDetails.chatThreadId,mMeetingDetails.carerId, false))
            }
            R.id.img_intro_meeting_detail_back -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro_meeting_detail)
        //Set timezone default
        TimeZone.setDefault(null)
        // initUI must run before setListers and initData because both use the lateinit views.
        initUI()
        setListers()
        readIntentData()
        // The observer is registered before callApi so the response LiveData is watched before the
        // request starts.
        observeApiCall()
        if (mMeetingId != 0) {
            callApi()
        }else{
            initData()
        }

    }

    private fun callApi() {
        val mRequest = MeetingDetailRequest()
        mRequest.meetingId = mMeetingId
        mRequest.userId = Utils.getUserId()
        mViewModel.getMeetingDetails(mRequest)
    }

    private fun observeApiCall() {
        // A null response and a response with status false both end in a non-cancelable error
        // dialog; a successful response without details falls back to an empty MeetingDetails.
        mViewModel.mMeetingDetailsResponse.observe(this, Observer {
            if (it != null) {
                if (it.data.status) {
                    mMeetingDetails =
                        it.data.data?.meetingDetails ?: MeetingDetailsResponse.MeetingDetails()
                    initData()
                } else {
                    val mErrorMessage =
                        it?.errorMessage ?: getString(R.string.internal_server_error)
                    createTextNonCancelableAlertDialog(this, mErrorMessage, null)
                }
            } else {
                val mErrorMessage = getString(R.string.internal_server_error)
                createTextNonCancelableAlertDialog(this, mErrorMessage, null)
            }
        })
        mViewModel.showProgressbar.observe(this, Observer {
            showProgress(it)
        })
    }

    private fun initData() {
        // The client-name view is given the carer's name.
        mTvClientName.text = mMeetingDetails.carerName
        mTvDate.text = getDateWithDash(mMeetingDetails.meetingDate, "dd MMM yyyy")
        // meetingTime is in seconds, so it is scaled to milliseconds and formatted in the default
        // zone, which onCreate and onResume reset to the system zone.
        val dateForTime = Date(mMeetingDetails.meetingTime * 1000L)
        val sdf = SimpleDateFormat("HH:mm", Locale.UK)
        mTvTime.text = sdf.format(dateForTime)

        // Any address type that matches none of the three ids also shows the elsewhere label.
        mTvMeetingAt.text =
            if (mMeetingDetails.meetingAddressType == MeetingAddressType.CareReceipientAddress.id)
                getString(R.string.care_recipient_s_address)
            else if (mMeetingDetails.meetingAddressType == MeetingAddressType.ClientHomeAddress.id)
                getString(R.string.client_home_address) else if (mMeetingDetails.meetingAddressType == MeetingAddressType.Elsewhere.id)
                getString(R.string.elsewhere)
            else getString(R.string.elsewhere)

        mTvAddress.text = getRecepientAddress()
        setMeetingStatus(mMeetingDetails.meetingStatus)
        // Completed and cancelled meetings get no calendar or chat actions; for other statuses
        // initData leaves button visibility unchanged.
        if(mMeetingDetails.meetingStatus == IntroMeetingStatus.CANCELLED.id || mMeetingDetails.meetingStatus ==IntroMeetingStatus.COMPLETED.id){
            mBtnAddToCalender.visibility = View.GONE
            mBtnRemoveFromCalender.visibility = View.GONE
            mBtnMessageCarer.visibility = View.GONE
        }
    }

    private fun readIntentData() {
        mMeetingId = intent.getIntExtra("INTRO_MEETING_ID", 0)
        if(mMeetingId == 0){
            // A missing extra makes Gson return null, which the elvis replaces with an empty
            // MeetingDetails.
            mMeetingDetails = mGson.fromJson(intent.getStringExtra("INTRO_MEETING_DATA"),MeetingDetailsResponse.MeetingDetails::class.java) ?: MeetingDetailsResponse.MeetingDetails()
        }
    }

    /**
     * A status that matches none of the three ids leaves the status view as it is.
     */
    private fun setMeetingStatus(meetingStatus: Int) {
        if (meetingStatus == IntroMeetingStatus.SCHEDULED.id) {
            mTvStatus.text = IntroMeetingStatus.SCHEDULED.value
            mTvStatus.setBackgroundResource(R.drawable.rounded_orange_meeting_scheduled)
            mTvStatus.setTextColor(resources.getColor(R.color.white))
            mTvStatus.alpha = 1f
        } else if (meetingStatus == IntroMeetingStatus.COMPLETED.id) {
            mTvStatus.text = IntroMeetingStatus.COMPLETED.value
            mTvStatus.setBackgroundResource(R.drawable.rounded_white_back_border_edited_meeting)
            mTvStatus.setTextColor(resources.getColor(R.color.white))
            mTvStatus.alpha = 1f
        } else if (meetingStatus == IntroMeetingStatus.CANCELLED.id) {
            mTvStatus.text = IntroMeetingStatus.CANCELLED.value
            mTvStatus.setBackgroundResource(R.drawable.rounded_white_back_border_edited_meeting)
            mTvStatus.setTextColor(resources.getColor(R.color.colorBlackText))
            mTvStatus.alpha = .25f
        }
    }

    override fun onStop() {
        super.onStop()
        // This changes the default zone for the whole process, so date code that runs after this
        // activity stops uses Europe/London until onCreate or onResume resets it.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"))
    }

    /**
     * The event's start and end are stored in UTC millis with Europe/London as its zone. For
     * example, a 10:00 meeting in July is written as the instant of 10:00 London time.
     */
    private fun insertEvent(isShowAlert: Boolean) {
        val values = ContentValues()
        values.put(CalendarContract.Events.TITLE, getEventTitle())
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId)
        values.put(CalendarContract.Events.EVENT_LOCATION, getRecepientAddress())
        val timeZone = TimeZone.getTimeZone("Europe/London")
        val mShiftEventArray = ArrayList<Pair<Long?, Long?>>()
        // Start and end are built by separate calls so that adding two hours to the end leaves the
        // start untouched.
        val startDate = getMeetingDateTime()
        val endDate = getMeetingDateTime()
        // The event always spans two hours from the meeting time.
        endDate.add(Calendar.HOUR_OF_DAY, 2)
        values.put(CalendarContract.Events.DTSTART, startDate.timeInMillis)
        values.put(CalendarContract.Events.DTEND, endDate.timeInMillis)
        values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.id)

        // insert event to calendar
        val cr = contentResolver
        // The row goes into the calendar chosen by initCalendar; if insert returns null, eventID
        // is null and is stored as null as well.
        val uri = cr.insert(CalendarContract.Events.CONTENT_URI, values)
        val eventID =
            uri?.lastPathSegment?.toLong() // get the event ID that is the last element in the Uri
        val reminderValues = ContentValues()
        var mReminderUri: Uri? = null
        // Reminders are created only when the meeting starts later than now; past meetings get an
        // event with no reminders.
        if (Calendar.getInstance().time.compareTo(startDate.time) < 0) {
            val currentDate = Calendar.getInstance()
            val time_diff = getDifferenceMinutes(startDate, currentDate)

            // The 30-minute alert is added only when at least 30 minutes remain, so its alert time
            // is never already past.
            if (time_diff) {
                reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventID)
                reminderValues.put(
                    CalendarContract.Reminders.METHOD,
                    CalendarContract.Reminders.METHOD_ALERT
                )
                reminderValues.put(CalendarContract.Reminders.MINUTES, 30)
                mReminderUri = cr.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues)
            } else {
                Log.e("Reminder30minutes", "true")
            }

            // The 0-minute alert at the start is added for every future meeting, but its row id is
            // not kept; only the 30-minute reminder's id is stored.
            val startReminderValues = ContentValues()
            startReminderValues.put(CalendarContract.Reminders.EVENT_ID, eventID)
            startReminderValues.put(
                CalendarContract.Reminders.METHOD,
                CalendarContract.Reminders.METHOD_ALERT
            )
            startReminderValues.put(CalendarContract.Reminders.MINUTES, 0)
            cr.insert(CalendarContract.Reminders.CONTENT_URI, startReminderValues)
        }
        // Becomes 0 when no 30-minute reminder was created, and removeReminder skips ids that are
        // not positive.
        val mReminderId: Long? = if (mReminderUri != null) mReminderUri.lastPathSegment?.toLong() else 0
        mShiftEventArray.add(Pair(eventID, mReminderId))
        // Any earlier entries for this meeting are replaced, so each meeting keeps one stored
        // event and reminder pair.
        updateReminderInPreference(mShiftEventArray)
        // Re-reads the stored entries so the remove button appears and its tag holds the new
        // entry.
        showAddRemoveCalendar()
        if (isShowAlert) {
            val message = getString(R.string.msg_events_added)
            createTextAlertDialog(this, message)
        }
    }

    override fun onResume() {
        super.onResume()
        //Reset timeZone default
        TimeZone.setDefault(null)
    }

    /**
     * Takes the calendar day from meetingDate and the clock time from meetingTime, both read in
     * Europe/London. For example, a meetingDate falling on 5 July and a meetingTime that reads
     * 10:00 in London give 5 July 10:00 London time.
     */
    private fun getMeetingDateTime(): Calendar {
        val mMeetingDate = Calendar.getInstance(Locale.UK)
        mMeetingDate.timeZone = TimeZone.getTimeZone("Europe/London")
        mMeetingDate.timeInMillis = mMeetingDetails.meetingDate * 1000L
        val mMeetingTime = Calendar.getInstance(Locale.UK)
        mMeetingTime.timeInMillis = mMeetingDetails.meetingTime * 1000L
        mMeetingTime.timeZone = TimeZone.getTimeZone("Europe/London")
        // The fields of mMeetingTime are read in London because its zone was set after its
        // instant, and a Calendar works its fields out from its instant in its current zone.
        mMeetingDate[Calendar.HOUR_OF_DAY] = mMeetingTime[Calendar.HOUR_OF_DAY]
        mMeetingDate[Calendar.MINUTE] = mMeetingTime[Calendar.MINUTE]
        mMeetingDate[Calendar.SECOND] = mMeetingTime[Calendar.SECOND]
        mMeetingDate[Calendar.MILLISECOND] = mMeetingTime[Calendar.MILLISECOND]
        return mMeetingDate
    }

    /**
     * Keeps only the stored entries whose MEETING_ID equals this meeting's id, and returns null
     * rather than an empty array so callers can test for presence.
     */
    private fun getEventData(): JSONArray? {
        val mArray: JSONArray = Utils.getCalendarEventData()
        val mDataArray = JSONArray()
        for (i in 0 until mArray.length()) {
            if (mArray.optJSONObject(i).optInt(Constants.MEETING_ID) == mMeetingId)
                mDataArray.put(mArray.optJSONObject(i))
        }
        return if (mDataArray.length() > 0) mDataArray else null
    }

    /**
     * The remove button's tag carries the matching entries as a JSONArray, which deleteEvent later
     * reads back.
     */
    private fun showAddRemoveCalendar() {
        val mData = getEventData()
        if (mMeetingDetails.meetingStatus == IntroMeetingStatus.COMPLETED.id ||
            mMeetingDetails.meetingStatus == IntroMeetingStatus.CANCELLED.id) {
            mBtnRemoveFromCalender.visibility = View.GONE
            mBtnAddToCalender.visibility = View.GONE
        } else {
            if (mData != null) {
                mBtnAddToCalender.visibility = View.GONE
                mBtnAddToCalender.tag = null
                mBtnRemoveFromCalender.visibility = View.VISIBLE
                mBtnRemoveFromCalender.tag = mData
            } else {
                mBtnAddToCalender.visibility = View.VISIBLE
                mBtnRemoveFromCalender.visibility = View.GONE
                mBtnAddToCalender.tag = null
                mBtnRemoveFromCalender.tag = null
            }
        }
    }

    private fun updateReminderInPreference(eventArray: ArrayList<Pair<Long?, Long?>>) {
        val oldArray = SharedPref.read("reminders", "")
        // A blank or unset preference starts a fresh array; otherwise the stored JSON text is
        // parsed.
        val newArray = if (oldArray.isBlank()) JSONArray() else JSONArray(oldArray)
        removeExistingMeetingFromPreference(newArray)
        eventArray.forEach { element ->
            if (element != null) {
                val mObject = JSONObject()
                mObject.put(Constants.EVENT_ID, element.first)
                mObject.put(Constants.REMINDER_ID, element.second)
                mObject.put(Constants.MEETING_ID, mMeetingId)
                newArray.put(mObject)
                val data = newArray.toString()
                // The whole array, including the old entries for other meetings, is written back
                // after each appended entry.
                SharedPref.write("reminders", data)
            }
        }
    }

    /**
     * Indices are gathered first and removed afterwards, because removing during the forward scan
     * would skip the element that slides into the freed slot.
     */
    private fun removeExistingMeetingFromPreference(arrayData: JSONArray) {
        val mList = ArrayList<Int>()
        for (i in 0 until arrayData.length()) {
            val mShiftData = arrayData.optJSONObject(i)
            if ((mShiftData != null) && (mShiftData.optInt(Constants.MEETING_ID, 0) == this.mMeetingId)) {
                mList.add(i)
            }
        }
        if (mList.isNotEmpty()) {
            // remove from the end so earlier removals don't shift the remaining indices
            mList.reversed().forEach { arrayData.remove(it) }
        }
    }

    /**
     * Gives true when date1 is at least 30 whole minutes after date2. For example, with a start at
     * 10:00 and now at 9:40 the gap is 20 minutes and the result is false; at 9:20 the gap is 40
     * and the result is true. toMinutes truncates, so 29m59s counts as 29.
     */
    private fun getDifferenceMinutes(date1: Calendar, date2: Calendar): Boolean {
        val diff: Long = date1.timeInMillis - date2.timeInMillis
        val num = TimeUnit.MILLISECONDS.toMinutes(diff)
        return if (num >= 30) true else false
    }

    /**
     * Returns event title for the meeting
     * */
    private fun getEventTitle(): String {
        return "You have intro meeting with ${mMeetingDetails.carerName}"
    }

    /**
     * Returns the meeting address
     * */
    private fun getRecepientAddress(): String {
        // The format resource depends on whether a second address line is present; when it is, the
        // city is included too.
        return if (mMeetingDetails.addressTwo.isNullOrEmpty()) {
            getString(
                R.string.address_set3,
                mMeetingDetails.addressOne,
                mMeetingDetails.addressTwo,
                mMeetingDetails.meetingPostCode
            )
        } else {
            getString(
                R.string.address_set2,
                mMeetingDetails.addressOne,
                mMeetingDetails.addressTwo,
                mMeetingDetails.meetingCity,
                mMeetingDetails.meetingPostCode
            )
        }
    }

    private fun setListers() {
        mImgBack.setOnClickListener(onClickEvent)
        mBtnAddToCalender.setOnClickListener(onClickEvent)
        mBtnRemoveFromCalender.setOnClickListener(onClickEvent)
        mBtnMessageCarer.setOnClickListener(onClickEvent)
    }

    private fun initUI() {
        mBtnMessageCarer = findViewById(R.id.btn_message_carer)
        mTvClientName = findViewById(R.id.tv_intro_meeting_detail_client_name)
        mTvDate = findViewById(R.id.tv_intro_meeting_detail_date)
        mTvStatus = findViewById(R.id.tv_intro_meeting_detail_status)
        mTvTime = findViewById(R.id.tv_intro_meeting_detail_time)
        mTvMeetingAt = findViewById(R.id.tv_intro_meeting_detail_meeting_at)
        mTvAddress = findViewById(R.id.tv_intro_meeting_detail_address)
        mImgBack = findViewById(R.id.img_intro_meeting_detail_back)
        mBtnAddToCalender = findViewById(R.id.btn_intro_meeting_detail_add_to_calender)
        mBtnRemoveFromCalender = findViewById(R.id.btn_intro_meeting_detail_remove_from_calender)
    }

    /**
     * Every action needs both read and write access, because hasCalendarPermissionCheck requires
     * each listed permission.
     */
    var permissions = arrayOf(
        Manifest.permission.READ_CALENDAR,
        Manifest.permission.WRITE_CALENDAR
    )

    /**
     * _ID must stay first because PROJECTION_ID_INDEX reads column 0.
     */
    private val EVENT_PROJECTION = arrayOf(
        CalendarContract.Calendars._ID,
        CalendarContract.Calendars.ACCOUNT_NAME,
        CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
        CalendarContract.Calendars.OWNER_ACCOUNT
    )


    /**
     * Without permission the request uses code 100, and onRequestPermissionsResult then inserts
     * with the alert shown whatever isShowAlert was.
     */
    fun addMeetingToCalendar(isShowAlert: Boolean) {
        if (hasCalendarPermissionCheck(permissions)) {
            initCalendar()
            insertEvent(isShowAlert)
        } else {
            //if permissions are not granted
            requestCalendarPermission(permissions, 100)
        }
    }

    /**
     * This method will show confirmation dialog to remove the meeting event from Calendar
     * */
    private fun removeEventFromCalendar() {
        val mMessage = getString(R.string.alert_delete_calendar_event_intro_meeting)
        // The first callback only dismisses the dialog; the second dismisses it and runs
        // deleteEvent.
        val mDialog = Utils.getAlertYesNoDialog(this, mMessage,
            { dialogInterface, i ->
                dialogInterface.dismiss()
            }, { dialogInterface, i ->
                dialogInterface.dismiss()
                deleteEvent()
            })
        mDialog.show()
    }

    private fun deleteEvent() {
        // The tag is the JSONArray from getEventData; its toString gives JSON text that is parsed
        // back here, so the tag must be set whenever the remove button is visible.
        val data = (mBtnRemoveFromCalender.tag ?: "").toString()
        val array = JSONArray(data)
        var isDeleted = false
        for (i in 0 until array.length()) {
            val mObject = array.optJSONObject(i)
            if (mObject != null)  {
                val mEventId = mObject.optLong(Constants.EVENT_ID)
                val mReminderId = mObject.optLong(Constants.REMINDER_ID)
                val meetingId = mObject.optInt(Constants.MEETING_ID)

                // Entries without a positive event id are skipped because no calendar row can
                // match them.
                if (mEventId > 0) {
                    val deletedRows = removeEventfromCalendar(mEventId, mReminderId,meetingId)
                    Log.e("DeletedRows",deletedRows.toString())
                    Log.e("Data","$mEventId$mReminderId$meetingId")
                    // The saved entry and its reminder are dropped only after the provider
                    // confirms the event row was deleted, so a failed delete leaves the entry
                    // available for another try.
                    if (deletedRows > 0) {
                        removeEventFromPreference(mObject)
                        removeReminder(mReminderId)
                        isDeleted = true
                    }
                }
            }
        }

            // These two visibility lines run after manageAddCalendarButton, so whatever visibility
            // that method set, the buttons end with add visible and remove hidden.
            if (isDeleted) {
                val message = getString(R.string.msg_event_removed)
                createTextAlertDialog(this, message)
                manageAddCalendarButton()
                mBtnAddToCalender.visibility = View.VISIBLE
                mBtnRemoveFromCalender.visibility = View.GONE
            }
    }

    /**
     * For a cancelled meeting, every event still stored for it is deleted from the calendar first.
     */
    private fun manageAddCalendarButton() {
        if(mMeetingDetails.meetingStatus == IntroMeetingStatus.CANCELLED.id) {
            val dataArray = getEventData()
            if (dataArray != null) {
                for (i in 0 until dataArray.length()) {
                    val mObject = dataArray.optJSONObject(i)
                    if (mObject != null) {
                        val mEventId = mObject.optLong(Constants.EVENT_ID)
                        val mReminderId = mObject.optLong(Constants.REMINDER_ID)
                        val shiftId = mObject.optInt(Constants.MEETING_ID)
                        val mDeletedRows = removeEventfromCalendar(mEventId, mReminderId, shiftId)
                        if (mDeletedRows > 0) {
                            removeEventFromPreference(mObject)
                        }
                    }
                }
            }
        }
            // When the meeting date is 0 or earlier than today, adding is hidden and removal is
            // offered only if entries remain.
            if (!isValidDateRange(mMeetingDetails.meetingDate.toInt())) {
                val dataArray = getEventData()
                mBtnAddToCalender.visibility = View.GONE
                mBtnRemoveFromCalender.setVisible(dataArray != null)
                if (dataArray != null)
                    mBtnRemoveFromCalender.tag = dataArray
            } else {
                // For a current or future date, the buttons are refreshed and any remaining stored
                // events are rebuilt by updateShift.
                showAddRemoveCalendar()
                val dataArray = getEventData()
                updateShift(dataArray)
            }

    }

    /**
     * Deletes each stored event for this meeting, then adds the meeting once without an alert;
     * nothing happens when dataArray is null.
     */
    private fun updateShift(dataArray: JSONArray?) {
        dataArray?.let {
            for (i in 0 until it.length()) {
                val mObject = it.optJSONObject(i)
                if (mObject != null) {
                    val mEventId = mObject.optLong(Constants.EVENT_ID)
                    val mReminderId = mObject.optLong(Constants.REMINDER_ID)
                    val meetingId = mObject.optInt(Constants.MEETING_ID)
                    val mDeletedRows = removeEventfromCalendar(mEventId, mReminderId, meetingId)
                    if (mDeletedRows > 0) {
                        removeEventFromPreference(mObject)
                    }
                }
            }
            // insertEvent replaces this meeting's stored entries, so the deleted ones do not come
            // back.
            addMeetingToCalendar(false)
        }
    }

    /**
     * 0 counts as no date and returns false. Otherwise the value, in seconds, is compared with the
     * start of today in the default zone.
     */
    private fun isValidDateRange(timeStamp: Int): Boolean {
        if (timeStamp == 0)
            return false
        val toDate = Calendar.getInstance()
        toDate.set(Calendar.HOUR_OF_DAY, 0)
        toDate.set(Calendar.MINUTE, 0)
        toDate.set(Calendar.SECOND, 0)
        toDate.set(Calendar.MILLISECOND, 0)
        // For example, a timestamp for 23:59 yesterday is below today's 00:00 and gives false,
        // while 00:00 today gives true.
        return timeStamp * 1000L >= toDate.time.time
    }

    private fun removeReminder(reminderId: Long) {
        // An id of 0 is what insertEvent stores when no 30-minute reminder was made, so those
        // entries skip the delete.
        if (reminderId > 0) {
            try {
                val mReminderUri =
                    ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, reminderId)
                val rowId = contentResolver?.delete(mReminderUri, null, null)
                Log.d("RowId", rowId.toString())
            } catch (e: Exception) {
                // A failure to delete the reminder is printed and swallowed, so the event removal
                // that came before still stands.
                e.printStackTrace()
            }
        }
    }

    private fun removeEventFromPreference(eventData: JSONObject) {
        val dataArray = Utils.getCalendarEventData()
        var deletedIndex = -1
        for (i in 0 until dataArray.length()) {
            if (dataArray.optJSONObject(i).optLong(Constants.EVENT_ID) ==
                eventData.optLong(Constants.EVENT_ID)
            )
                // Without a break, the last entry whose event id matches is the one chosen.
                deletedIndex = i
        }
        // When nothing matches, the index stays -1, and JSONArray.remove leaves the array
        // unchanged for an index out of range.
        dataArray.remove(deletedIndex)
        val data = dataArray.toString()
       Utils.setCalendarEventData(data)
    }

    /**
     * This method will remove event from calendar
     * */
    private fun removeEventfromCalendar(eventID: Long, reminderId: Long,shiftId: Int): Int {
        var mRows = 0
        // Gives 0 rows when permission is missing or the id is not positive, which callers treat
        // as not deleted.
        if (hasCalendarPermissionCheck(permissions)) {
            if (eventID > 0) {
                val deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID)
                // The result is the provider's count of deleted event rows.
                mRows = contentResolver.delete(deleteUri, null, null)
            }
        }
        return mRows
    }

        /**
     * Request calendar permission
     * */
    private fun requestCalendarPermission(permissions: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(this, permissions, requestCode)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Code 100 comes from the add path and 200 from the remove path; if any permission is
        // denied, the same message is shown for both.
        when (requestCode) {
            100 -> {
                var isPermissionGranted = true
                for (i in grantResults) {
                    if (PackageManager.PERMISSION_DENIED == i) {
                        isPermissionGranted = false
                    }
                }
                if (isPermissionGranted) {
                    initCalendar()
                    insertEvent(true)
                } else {
                    val message = getString(R.string.msg_add_remove_Calendar)
                    createTextAlertDialog(this, message)
                }
            }

            200 -> {
                var isPermissionGranted = true
                for (i in grantResults) {
                    if (PackageManager.PERMISSION_DENIED == i) {
                        isPermissionGranted = false
                    }
                }
                if (isPermissionGranted) {
                    // With permission granted, the flow goes back to the confirm dialog and does
                    // not delete at once.
                    removeEventFromCalendar()
                } else {
                    val message = getString(R.string.msg_add_remove_Calendar)
                    createTextAlertDialog(this, message)
                }
            }
        }
    }

    /**
     * Checks whether all given calendar permissions are granted
     * */
    fun hasCalendarPermissionCheck(permissions: Array<String>): Boolean {
        var hasPermission = true
        // Every permission in the array must be granted; an empty array gives true.
        for (value in permissions) {
            if (!Utils.hasPermission(this, value)) {
                hasPermission = false
            }
        }
        return hasPermission
    }

    /**
     * Init calendar
     * */
    fun initCalendar() {
        val calendarCOntentUri = CalendarContract.Calendars.CONTENT_URI
        val resolver = contentResolver
        val mCursor = resolver?.query(calendarCOntentUri, EVENT_PROJECTION, null, null, null)
        if (mCursor != null) {
            // Only the first calendar row the provider returns is used; with no rows, calendarId
            // keeps its earlier value.
            if (mCursor.moveToNext()) {
                calendarId = mCursor.getLong(PROJECTION_ID_INDEX)
            }
            // The cursor is closed whether or not a row was read.
            mCursor.close()
        }
    }

}
