/*
 * Lets the user narrow a list of intro meetings by one date and one status, then hands the choice
 * back to the calling screen as Gson JSON. onCreate binds the views, decodes the incoming filter
 * from the "filterData" extra, shows its date and status, and then wires the listeners. Apply
 * copies the spinner's item id and any newly picked date into the shared mFilter, writes it back
 * into the same extra and finishes with result code 2776. Reset only clears the screen and mFilter
 * without finishing. Both buttons are disabled while status id 0 is selected and the date label
 * still shows its placeholder.
 */
package com.norvora.ui.activities

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import com.norvora.R
import com.norvora.base.networking.requests.Filters
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.getDateWithDash
import com.norvora.base.utils.getUnixToDate
import com.norvora.base.utils.toUnix
import com.norvora.ui.adapters.IntroMeetingStatusSpinnerAdapter
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class IntroMeetingFiltersActivity : BaseActivity() {
    private lateinit var mTvCancel: TextView
    private lateinit var mTvDate: TextView
    private lateinit var mSpStatus: Spinner
    private lateinit var mBtnReset: Button
    private lateinit var mBtnApply: Button
    private var mFilter: Filters = Filters()
    /**
     * Zero means no date was picked on this screen, so applyFilter keeps whatever date came in
     * with the intent.
     */
    private var mSelectedDateLong: Long = 0
    private val mGson = Gson()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro_meeting_filters)
        // initUI must run first because every later step touches the views, and readIntentData
        // must precede initData, which reads mFilter.
        initUI()
        readIntentData()
        initData()
        setListeners()
    }

    private val onClickEvent = View.OnClickListener { v ->
        when (v.id) {
            R.id.btn_intro_filter_apply -> applyFilter()
            R.id.btn_intro_filter_reset -> resetFilter()
            R.id.tv_intro_filter_cancel -> finish()
            R.id.tv_intro_filter_select_date -> selectDateForFilter()
        }
    }

    private fun applyFilter() {
        // The item id is the status id. On reopening, initData passes the stored value back to
        // setSelection as a position.
        mFilter.meeting_status = mSpStatus.selectedItemId.toInt()
        if (mSelectedDateLong != 0L) {
            mFilter.date = mSelectedDateLong
        }
        // The launching intent is reused, so its "filterData" extra is overwritten with the new
        // JSON before it is returned.
        setResult(
            2776, intent.putExtra(
                "filterData",
                mGson.toJson(mFilter, Filters::class.java)
            )
        )
        finish()
    }

    /**
     * Only the screen state and mFilter change; nothing is sent back until Apply.
     */
    private fun resetFilter() {
        mTvDate.text = getString(R.string.select_meeting_date)
        mFilter = Filters()
        mSelectedDateLong = 0
        mSpStatus.setSelection(0)
    }

    private fun selectDateForFilter() {
        val dueDate = Calendar.getInstance()
        var day = 0
        var month = 0
        var year = 0
        // The picker opens on the stored interview time when one is booked, otherwise on today.
        // The stored value is multiplied by 1000 to get milliseconds.
        if (SharedPref.read("carerInterviewBooked", false)) {
            val interviewTiming = SharedPref.read("carerInterviewTiming", 0L)
            dueDate.timeInMillis = interviewTiming * 1000L
            year = interviewTiming.toDouble().getUnixToDate("yyyy").toInt()
            // DatePickerDialog months start at zero, so a formatted "03" becomes 2.
            month = interviewTiming.toDouble().getUnixToDate("MM").toInt() - 1
            day = interviewTiming.toDouble().getUnixToDate("dd").toInt()
        } else {
            year = dueDate[Calendar.YEAR]
            month = dueDate[Calendar.MONTH]
            day = dueDate[Calendar.DAY_OF_MONTH]
        }

        val cd = Calendar.getInstance()
        cd.add(Calendar.DAY_OF_YEAR, 1)

        val dialog = DatePickerDialog(this, { _, yearVar, monthVar, dayOfMonth ->
            dueDate[yearVar, monthVar] = dayOfMonth
            val date = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
            mTvDate.text = date.format(dueDate.time)
            mSelectedDateLong = dueDate.timeInMillis.toUnix()
            // Here the buttons stay disabled only if no spinner row is selected and the label
            // still reads as the placeholder.
            if (mSpStatus.selectedItemId.toInt() == -1) {
                if (mTvDate.text == getString(R.string.select_meeting_date)) {
                    mBtnApply.isEnabled = false
                    mBtnReset.isEnabled = false
                } else {
                    mBtnApply.isEnabled = true
                    mBtnReset.isEnabled = true
                }
            } else {
                mBtnApply.isEnabled = true
                mBtnReset.isEnabled = true
            }
        }, year, month, day)

        val currentDate = mTvDate.text
        if (!(currentDate == null || currentDate.isEmpty())) {
            dialog.updateDate(year, month, day)
        }
        dialog.show()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun setListeners() {
        mTvDate.setOnClickListener(onClickEvent)
        mTvCancel.setOnClickListener(onClickEvent)
        mBtnApply.setOnClickListener(onClickEvent)
        mBtnReset.setOnClickListener(onClickEvent)
        mSpStatus.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            // Unlike initData, this path also recolours the buttons, grey when disabled and the
            // primary and light red colours when enabled.
            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?,
                position: Int, id: Long
            ) {
                if (mSpStatus.selectedItemId.toInt() == 0) {
                    if (mTvDate.text == getString(R.string.select_meeting_date)) {
                        mBtnApply.isEnabled = false
                        mBtnReset.isEnabled = false
                        mBtnReset.setBackgroundColor(getColor(R.color.divider_covid))
                        mBtnApply.setBackgroundColor(getColor(R.color.divider_covid))
                    } else {
                        mBtnApply.isEnabled = true
                        mBtnReset.isEnabled = true
                        mBtnReset.setBackgroundColor(getColor(R.color.colorLightRed))
                        mBtnApply.setBackgroundColor(getColor(R.color.colorPrimary))
                    }
                } else {
                    mBtnApply.isEnabled = true
                    mBtnReset.isEnabled = true
                    mBtnReset.setBackgroundColor(getColor(R.color.colorLightRed))
                    mBtnApply.setBackgroundColor(getColor(R.color.colorPrimary))
                }

            }
        }
    }

    private fun initData() {
        mSpStatus.adapter = IntroMeetingStatusSpinnerAdapter(this)
        // A null or zero date means no date filter, so the label keeps the placeholder text from
        // the layout.
        if (mFilter.date != 0L && mFilter.date != null) {
            mTvDate.text = getDateWithDash(mFilter.date!!, "dd/MM/yyyy")
        }
        mSpStatus.setSelection(mFilter.meeting_status)
        // This repeats the listener's enable rule for the restored state but leaves the button
        // colours unchanged.
        if (mSpStatus.selectedItemId.toInt() == 0) {
            if (mTvDate.text == getString(R.string.select_meeting_date)) {
                mBtnApply.isEnabled = false
                mBtnReset.isEnabled = false
            } else {
                mBtnApply.isEnabled = true
                mBtnReset.isEnabled = true
            }
        } else {
            mBtnApply.isEnabled = true
            mBtnReset.isEnabled = true
        }
    }

    private fun readIntentData() {
        // Gson returns null for a null or empty string, as with launchActivity's default, so a
        // fresh Filters is used instead.
        mFilter = mGson.fromJson(intent.getStringExtra("filterData"), Filters::class.java)
            ?: Filters()
    }

    private fun initUI() {
        mTvCancel = findViewById(R.id.tv_intro_filter_cancel)
        mTvDate = findViewById(R.id.tv_intro_filter_select_date)
        mSpStatus = findViewById(R.id.sp_intro_filter_status)
        mBtnReset = findViewById(R.id.btn_intro_filter_reset)
        mBtnApply = findViewById(R.id.btn_intro_filter_apply)
    }

    companion object {
        /**
         * The caller passes the current filter as JSON and should start the intent expecting a
         * result with code 2776.
         */
        fun launchActivity(context: Context, data: String = ""): Intent {
            val intent = Intent(context, IntroMeetingFiltersActivity::class.java)
            intent.putExtra("filterData", data)
            return intent
        }
    }
}
