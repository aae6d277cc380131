/*
 * Collects a care seeker's filter choices (care types, shift type, start time and an optional
 * date), sends them as a QCardRequest through HelpUsFilterCarerViewModel, and opens the dashboard.
 * onCreate reads the postcode extra, gets the view model, binds the views, attaches the LiveData
 * observers and then the click listeners, and each step needs the one before it. The Next button
 * fills the request and calls getQCard. The observer on mQCardResponse turns the chosen care types
 * into one carer id and opens a filtered dashboard. Skip and back open an unfiltered dashboard
 * instead.
 */
package com.norvora.ui.activities

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.norvora.R
import com.norvora.base.enums.QCCareTypeEnum
import com.norvora.base.networking.requests.QCardRequest
import com.norvora.base.networking.responses.QCardResponse
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.isNetworkAvailable
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.setVisible
import com.norvora.base.utils.toUnix
import com.norvora.ui.viewModels.HelpUsFilterCarerViewModel
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class HelpUsFilterCarerActivity : BaseActivity() {

    private lateinit var mChipCareStartDate: ChipGroup
    private lateinit var mTVSkip: TextView
    private lateinit var mChipCareType: ChipGroup
    private lateinit var mRadioIsTheCare: RadioGroup
    private lateinit var mBtnNext: Button
    /**
     * The same request object is reused on every Next press, so its date field, which only the
     * date picker sets, keeps its last value.
     */
    var mQCardRequest: QCardRequest = QCardRequest()
    private lateinit var mEtSelectedDate: EditText

    /**
     * Both fields start at 1 but are overwritten from the current radio and chip state on each
     * Next press, before the request is built.
     */
    private var selectedIsTheCare = 1
    private var selectedCareToStart = 1
    private var mPostCodeOfCareSeeker: String = ""
    /**
     * Holds QCCareTypeEnum keys. It is filled by the Next listener and read later by the response
     * observer, so it must not change while a request is pending.
     */
    val selectedCareType = mutableListOf<Int>()

    private lateinit var helpUsFilterCarerViewModel: HelpUsFilterCarerViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_us_filter_carer)
        val event = getString(R.string.event_helpusfilter)
        logEventForFaceBookAnalytics(event)
        // The order matters: iniData must set the lateinit view model before
        // addDefaultEventObserver, and initUI must bind the views before setListener uses them.
        readIntentParams()
        iniData()
        initUI()
        addDefaultEventObserver()
        setListener()
    }

    private fun addDefaultEventObserver() {
        helpUsFilterCarerViewModel.showProgressbar.observe(this, {
            showProgress(it)
        })
        // A null value is treated as a failed call and shows the generic server error. A false
        // status shows the server's message if there is one.
        helpUsFilterCarerViewModel.mQCardResponse.observe(this, {
            if (it != null) {
                val qCardResponse = it.data as QCardResponse
                if (qCardResponse.status) {
                    // Maps the selected care types to the carer id passed to the dashboard
                    var mCarerType = 0
                    // For example, no keys or three or more keys give 0. A single key 3 gives 2, 1
                    // gives 3, 5 gives 1, and any other gives 0. A pair holding 2 and 3 gives 2, a
                    // pair holding 4 and 5 gives 1, and any other pair keeps 0.
                    if (selectedCareType.size > 2 || selectedCareType.size == 0) {
                        mCarerType = 0
                    } else if (selectedCareType.size == 1) {
                        when (selectedCareType[0]) {
                            3 -> {
                                mCarerType = 2
                            }
                            1 -> {
                                mCarerType = 3
                            }
                            5 -> {
                                mCarerType = 1
                            }
                            else -> {
                                mCarerType = 0
                            }
                        }

                    } else if (selectedCareType.size == 2) {

                        if (selectedCareType.contains(2) && selectedCareType.contains(3)) {
                            mCarerType = 2
                        } else if (selectedCareType.contains(4) && selectedCareType.contains(5)) {
                            mCarerType = 1
                        }
                    }

                    openDashBoard(mCarerType, true)
                } else {
                    // The progress indicator is hidden only on the failure paths, because the
                    // success path leaves this screen.
                    showProgress(false)
                    val message = qCardResponse.data?.message ?: getString(R.string.internal_server_error)
                    createTextNonCancelableAlertDialog(this, message, null)
                }
            } else {
                val message = getString(R.string.internal_server_error)
                createTextNonCancelableAlertDialog(this, message, null)
                showProgress(false)
            }
        })

    }

    private fun iniData() {
        // The view model is scoped to this activity, so it outlives configuration changes and the
        // same LiveData is observed again after a recreate.
        helpUsFilterCarerViewModel = ViewModelProviders.of(this).get(HelpUsFilterCarerViewModel::class.java)
    }

    companion object {
        /**
         * The postcode is later passed to the filtered dashboard. Callers that omit it send an
         * empty string.
         */
        fun launchHelpUsFilterCarerActivity(context: Context, postCodeOfCare: String = ""): Intent {
            val intent = Intent(context, HelpUsFilterCarerActivity::class.java)
            intent.putExtra("post_code_care_seeker", postCodeOfCare)
            return intent
        }
    }

    override fun onBackPressed() {
        // super finishes this activity, and openDashBoard then starts the dashboard and clears the
        // rest of the task.
        super.onBackPressed()
        openDashBoard()
    }

    private fun readIntentParams() {
        val intent = intent
        if (null != intent) {
            // A missing extra falls back to an empty string, so mPostCodeOfCareSeeker is never
            // null.
            mPostCodeOfCareSeeker = intent.getStringExtra("post_code_care_seeker") ?: ""
        }
    }

    fun initUI() {
        mEtSelectedDate = findViewById(R.id.et_selected_date)
        mChipCareStartDate = findViewById(R.id.chip_care_start)
        mChipCareType = findViewById(R.id.chip_required_care)
        mRadioIsTheCare = findViewById(R.id.btn_radio_care)
        mTVSkip = findViewById(R.id.tv_skip)
        mBtnNext = findViewById(R.id.btnNext)
    }

    private fun setListener() {
        // Only the third chip (index 2) shows the date field. With no chip checked, checkedChipId
        // is View.NO_ID, findViewById returns null, indexOfChild gives -1, and the field stays
        // hidden.
        mChipCareStartDate.setOnCheckedChangeListener(object : ChipGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(chipGroup: ChipGroup?, checkedId: Int) {
                mEtSelectedDate.setVisible(false)
                val index = mChipCareStartDate.indexOfChild(
                    findViewById(mChipCareStartDate.checkedChipId)
                )
                if (index == 2) {
                    mEtSelectedDate.setVisible(true)
                }
            }

        })
        mTVSkip.setOnClickListener {
            val event = getString(R.string.event_help_carer_skip)
            logEventForGoogleFBAnalytics(event)
            openDashBoard()
        }
        mBtnNext.setOnClickListener {
            val event = getString(R.string.event_help_k)
            logEventForGoogleFBAnalytics(event)
            if (isNetworkAvailable(this)) {
                val careTypeArray = QCCareTypeEnum.values()
                // The list is cleared first so that care types from an earlier press do not pile
                // up.
                selectedCareType.clear()
                for (i in 0 until mChipCareType.childCount) {
                    val chip = mChipCareType.getChildAt(i) as Chip
                    if (chip.isChecked) {
                        // Chip position i is read as QCCareTypeEnum.values()[i + 1] (entry 0 is
                        // Unknown, which has no chip), so the chip order in the layout must match
                        // the enum's declaration order. A chip beyond the enum's size would throw.
                        selectedCareType.add(careTypeArray[i + 1].key)
                    }
                }
                // The radio index is shifted and swapped: the first button (index 0) becomes 2,
                // the second becomes 1, and a third would become 3. With nothing checked, the
                // index is -1, so the value sent is 0.
                val indexOfIsTheCare = mRadioIsTheCare.indexOfChild(
                    findViewById(mRadioIsTheCare.checkedRadioButtonId)
                )
                selectedIsTheCare = indexOfIsTheCare + 1
                if (selectedIsTheCare == 1) {
                    selectedIsTheCare = 2
                } else if (selectedIsTheCare == 2) {
                    selectedIsTheCare = 1
                }
                val indexOfCareToStart = mChipCareStartDate.indexOfChild(
                    findViewById(mChipCareStartDate.checkedChipId)
                )
                // For example, the third chip gives 3, and no checked chip gives 0.
                selectedCareToStart = indexOfCareToStart + 1
                // The user id comes from shared preferences and defaults to 0 when no value is
                // stored.
                mQCardRequest.userId = SharedPref.read("useridkey", 0)
                mQCardRequest.userRole = 1
                mQCardRequest.shiftType = selectedIsTheCare
                mQCardRequest.whenStart = selectedCareToStart
                mQCardRequest.carerType = selectedCareType

                // The result arrives through the mQCardResponse observer, not as a return value.
                helpUsFilterCarerViewModel.getQCard(mQCardRequest)
            } else {
                val message = getString(R.string.no_internet_message)
                createTextNonCancelableAlertDialog(this, message, null)
            }
        }

        // Picking a date stores it on the request and shows it as dd/MM/yyyy. Nothing clears it
        // when another start chip is chosen later.
        mEtSelectedDate.setOnClickListener {
            // on below line we are getting
            // the instance of our calendar.
            val c: Calendar = Calendar.getInstance()

            // on below line we are getting
            // our day, month and year.
            val year: Int = c.get(Calendar.YEAR)
            val month: Int = c.get(Calendar.MONTH)
            val day: Int = c.get(Calendar.DAY_OF_MONTH)

            // on below line we are creating a variable for date picker dialog.
            val datePickerDialog = DatePickerDialog(
                this, { view, year, monthOfYear, dayOfMonth ->
                    c.set(year, monthOfYear, dayOfMonth)
                    // The picked calendar keeps the current time of day, because only year, month
                    // and day are set on the instance.
                    val unix = c.timeInMillis.toUnix()
                    mQCardRequest.date = unix
                    // on below line we are setting
                    // date to our edit text.
                    mEtSelectedDate.setText(SimpleDateFormat("dd/MM/yyyy",Locale.getDefault()).format(c.time))
                },
                year,
                month,
                day
            )
            // Setting the minimum one second before now keeps today selectable and disables
            // earlier days.
            datePickerDialog.datePicker.minDate = System.currentTimeMillis() - 1000
            // at last we are calling show
            // to display our date picker dialog.
            datePickerDialog.show()
        }
    }

    /**
     * The filtered launch passes the mapped carer id and the seeker's postcode. The unfiltered
     * launch uses the dashboard's defaults.
     */
    private fun openDashBoard(selectedCarerId: Int = 0, isFiltered: Boolean = false) {
        if (isFiltered) {
            startActivity(
                DashboardActivity.launchDashboardActivity(
                    this,
                    false,
                    false,
                    false,
                    false,
                    0,
                    false,
                    false,
                    true,
                    selectedCarerId,
                    mPostCodeOfCareSeeker
                )
            )
        } else {
            startActivity(
                DashboardActivity.launchDashboardActivity(
                    this
                )
            )
        }
        // finishAffinity removes this activity and those below it in the task, so back from the
        // dashboard does not return here.
        finishAffinity()
    }
}
