/*
 * Runs the second page of a multi-page job-posting flow: it inflates a layout, builds gender chips
 * from ClientAppTYCRGender and wires listeners that show or hide input panels as the care-type,
 * start-date and care-period choices change. Picked dates go straight into the host activity's
 * mTellUsYourNeedRequest. The Next button runs validate, then copies the checked positions (plus
 * one), the gender value and the active panel's count into that request and moves the activity's
 * pager on. onViewCreated has to set newJobActivity and call initUI before the chips and listeners
 * are set up, because both use those fields.
 */
package com.norvora.ui.fragments

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.norvora.R
import com.norvora.base.enums.ClientAppTYCRGender
import com.norvora.base.utils.DigitsInputFilter
import com.norvora.base.utils.IsZERO
import com.norvora.base.utils.Utils
import com.norvora.base.utils.logEventForFaceBookAnalytics
import com.norvora.base.utils.logEventForGoogleFBAnalytics
import com.norvora.base.utils.setVisible
import com.norvora.base.utils.shouldLessThenNumber
import com.norvora.base.utils.toUnix
import com.norvora.ui.activities.BaseActivity
import com.norvora.ui.activities.PostNewJobActivity
import com.norvora.ui.adapters.PostJobsHourlyAdapter
import com.norvora.ui.adapters.PostJobsNightAdapter
import com.norvora.ui.adapters.PostJobsWalkingAdapter
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Holds no job data of its own beyond the two picked timestamps and the last selections;
 * everything the next page needs is written into the host PostNewJobActivity.
 */
class PostNewJobTwoFragment : Fragment() {

    /**
     * Set in onViewCreated by casting the hosting activity, so the cast throws if this fragment is
     * placed in any other activity.
     */
    private lateinit var newJobActivity: PostNewJobActivity
    private lateinit var mBtnNext: Button
    private lateinit var mChipRequiredCare: ChipGroup
    private lateinit var mWeekDaysLayout: LinearLayout
    private lateinit var mWeekListLayout: LinearLayout
    private lateinit var mChipGroupGender: ChipGroup
    private lateinit var mEdNumberHourly: EditText
    private lateinit var mEdNightsWeek: EditText
    private lateinit var mEdSLNightsWeek: EditText
    private lateinit var mHourlyRateRecycler: RecyclerView
    private lateinit var mHourlyRateAdapter: PostJobsHourlyAdapter
    private lateinit var mWalkingNightRecycler: RecyclerView
    private lateinit var mWalkingNightAdapter: PostJobsWalkingAdapter
    private lateinit var mSleepingNightRecycler: RecyclerView
    private lateinit var mSleepingNightAdapter: PostJobsNightAdapter
    private lateinit var mWalkingNightLayout: LinearLayout
    private lateinit var mSleepingNightLayout: LinearLayout
    private lateinit var mChipPartTimeCare: ChipGroup
    private lateinit var mChipCareStartDate: ChipGroup
    private lateinit var mChipIsTheCare: RadioGroup
    private lateinit var mEtSelectedDate: EditText
    private lateinit var mEtFixedEndDate: EditText
    /**
     * Zero means no start date has been picked yet; validate skips the date-order check while
     * either timestamp is still zero.
     */
    private var selectedTimeUnix = 0L
    /**
     * Zero until an end date is picked; the value is kept even if the end-date field is hidden
     * again later.
     */
    private var endTimeUnix = 0L
    private var selectedTypeOfCare = 1
    private var selectedIsTheCare = 1
    private var selectedCareToStart = 1
    /**
     * Used only to parse the hourly count before it is stored as a string.
     */
    private val decimalFormatter: DecimalFormat = Utils.getDecimalFormmatter("0.0")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_post_jobs_step_two, container, false)
    }

    /**
     * Called after onCreateView, so the inflated layout is ready for the findViewById calls in
     * initUI.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        newJobActivity = activity as PostNewJobActivity
        logEventForFaceBookAnalytics(getString(R.string.event_postnewjobtwo))
        initUI(view)
        // Must run after initUI, because the gender chips are added to mChipGroupGender, which
        // initUI assigns.
        addChips()
        setListener(view)
    }

    private fun addChips() {
        setGenderChip()
    }

    private fun setGenderChip() {
        val lenght = ClientAppTYCRGender.values().size
        // Adds one chip per enum constant in declaration order; the Next handler later maps chip
        // position i back to values()[i], so the group must hold exactly these chips in this
        // order.
        for (i in 0..lenght - 1) {
            val chip = Chip(requireContext())
            val factor = 10F
            // Converts 10 dp to pixels for the current screen density, so every side of the chip
            // gets the same padding on all devices.
            val dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, factor, resources.displayMetrics)
            chip.setPadding(dp.toInt(),dp.toInt(),dp.toInt(),dp.toInt())
            chip.text = ClientAppTYCRGender.values()[i].keyValue
            mChipGroupGender.addView(chip)
        }
    }

    private fun setListener(view: View) {
        // Hides all four panels and then shows the one that matches the checked chip's position;
        // if no chip is checked the position is -1 and every panel stays hidden.
        mChipRequiredCare.setOnCheckedChangeListener { group, checkedId ->
            mWeekListLayout.setVisible(false)
            mWeekDaysLayout.setVisible(false)
            mWalkingNightLayout.setVisible(false)
            mSleepingNightLayout.setVisible(false)
            when (mChipRequiredCare.indexOfChild(view.findViewById(mChipRequiredCare.checkedChipId))) {
                0 -> {
                    mWeekListLayout.setVisible(true)
                }
                1 -> {
                    mWalkingNightLayout.setVisible(true)
                }
                2 -> {
                    mSleepingNightLayout.setVisible(true)
                }
                3 -> {
                    mWeekDaysLayout.setVisible(true)
                }
            }
        }

        // Only the third chip (position 2) shows the date field; any other choice hides it, but a
        // date picked earlier stays in selectedTimeUnix and in the request.
        mChipCareStartDate.setOnCheckedChangeListener { group, checkedId ->
            mEtSelectedDate.setVisible(false)

            val indexOfChild = mChipCareStartDate.indexOfChild(view.findViewById(mChipCareStartDate.checkedChipId))
            when (indexOfChild) {
                2 -> {
                    mEtSelectedDate.setVisible(true)
                }
            }
        }

        // Opens a date picker that starts on today's date; the chosen date is written to the
        // request as soon as it is picked, before Next is pressed.
        mEtSelectedDate.setOnClickListener {
            // Get Current Date
            val c = Calendar.getInstance()
            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val day = c.get(Calendar.DAY_OF_MONTH)

            val datePickerDialog =
                DatePickerDialog(newJobActivity, { view, year, monthOfYear, dayOfMonth -> // Display Selected date in textbox
                    c.set(year, monthOfYear, dayOfMonth)
                    selectedTimeUnix = c.timeInMillis.toUnix()
                    newJobActivity.mTellUsYourNeedRequest.startCareDate = selectedTimeUnix.toString()
                    val myFormat = "dd/MM/yyyy"
                    val sdf = SimpleDateFormat(myFormat, Locale.getDefault())
                    mEtSelectedDate.setText(sdf.format(c.time))
                }, year, month, day)
                // The one-second margin keeps the minimum just below the current moment, so today
                // can still be picked while earlier days cannot.
                datePickerDialog.datePicker.minDate = System.currentTimeMillis() - 1000
                datePickerDialog.show()
        }

        mEtFixedEndDate.setOnClickListener {
            // Get Current Date
            val c = Calendar.getInstance()
            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val day = c.get(Calendar.DAY_OF_MONTH)

            val datePickerDialog =
                DatePickerDialog(newJobActivity, { view, year, monthOfYear, dayOfMonth ->
                    c.set(year, monthOfYear, dayOfMonth, 23, 59, 59)
                    endTimeUnix = c.timeInMillis.toUnix()
                    newJobActivity.mTellUsYourNeedRequest.fixedEndCareDate = (
                        c.timeInMillis.toUnix()
                    )
                    val myFormat = "dd/MM/yyyy"
                    val sdf = SimpleDateFormat(myFormat, Locale.getDefault())
                    mEtFixedEndDate.setText(sdf.format(c.time))
                }, year, month, day)
                datePickerDialog.datePicker.minDate = System.currentTimeMillis() - 1000
                datePickerDialog.show()
        }


        mChipIsTheCare.setOnCheckedChangeListener { group, checkedId ->
            mEtFixedEndDate.setVisible(false)

            // Turns the checked radio button's position into a 1-based value; only the second
            // button (value 2) shows the end-date field.
            val selected = mChipIsTheCare.indexOfChild(view.findViewById(mChipIsTheCare.checkedRadioButtonId)) + 1 //selected position got from radio button
            when (selected) {
                2 -> {
                    mEtFixedEndDate.setVisible(true)
                }
                else -> mEtFixedEndDate.setVisible(false)
            }

        }

        // Does nothing unless validate passes; otherwise it copies every selection into the shared
        // request and then moves the pager to the next page.
        mBtnNext.setOnClickListener {

            if (validate(this)) {
                logEventForGoogleFBAnalytics(getString(R.string.event_job2_next))
                // Stays 0 when no gender chip is checked; if several are checked, the last checked
                // position wins.
                var gender = 0
                for (id in 0 until mChipGroupGender.childCount) {
                    val childAt = mChipGroupGender.getChildAt(id) as Chip
                    if (childAt.isChecked)
                        gender = ClientAppTYCRGender.values()[id].value
                }
                // Positions are stored 1-based; with no chip checked the position is -1, so the
                // stored value becomes 0.
                selectedTypeOfCare =
                    mChipRequiredCare.indexOfChild(view.findViewById(mChipRequiredCare.checkedChipId)) + 1
                selectedCareToStart =
                    mChipCareStartDate.indexOfChild(view.findViewById(mChipCareStartDate.checkedChipId)) + 1

                selectedIsTheCare =
                    mChipIsTheCare.indexOfChild(view.findViewById(mChipIsTheCare.checkedRadioButtonId)) + 1

                newJobActivity.mTellUsYourNeedRequest.typeOfCare = selectedTypeOfCare
                newJobActivity.mTellUsYourNeedRequest.isTheCare = selectedIsTheCare
                newJobActivity.mTellUsYourNeedRequest.careToStart = selectedCareToStart
                newJobActivity.mTellUsYourNeedRequest.gender = gender
                newJobActivity.mTellUsYourNeedRequest.shiftType = selectedTypeOfCare

                // Branches on the 1-based care type: 1 is the first chip (hourly), 2 and 3 are the
                // two night panels, 4 reads the part-time chips, and 0 (nothing checked) is
                // handled like hourly.
                when (selectedTypeOfCare) {
                    0, //Tyc
                    1->{ //Hourly
                        // A blank field is stored as "0"; otherwise the text is parsed with
                        // decimalFormatter, so "12.5" is stored as "12.5" and "12" as "12". The
                        // count is then copied into job_care_value.
                        newJobActivity.mTellUsYourNeedRequest.number_of_hours_per_week = (
                            if (mEdNumberHourly.text.isNullOrBlank()) 0.toString() else (decimalFormatter.parse(
                                mEdNumberHourly.text.toString()
                            ) ?: "").toString()
                        )
                        newJobActivity.mTellUsYourNeedRequest.number_of_night_per_week = "0"
                        newJobActivity.mTellUsYourNeedRequest.job_care_value = (
                            newJobActivity.mTellUsYourNeedRequest.number_of_hours_per_week.toString()
                        )
                    }
                    2->{ //Walking Night
                        // Night counts are stored exactly as typed, not parsed, and the hours
                        // field is reset to "0" so that only one kind of count is filled in.
                        newJobActivity.mTellUsYourNeedRequest.number_of_night_per_week = (
                            if (mEdNightsWeek.text.isNullOrBlank()) 0.toString() else mEdNightsWeek.text.toString()
                        )
                        newJobActivity.mTellUsYourNeedRequest.number_of_hours_per_week = "0"
                        newJobActivity.mTellUsYourNeedRequest.job_care_value = (
                            newJobActivity.mTellUsYourNeedRequest.number_of_night_per_week.toString()
                        )

                    }
                    3->{
                        newJobActivity.mTellUsYourNeedRequest.number_of_night_per_week = (
                            if (mEdSLNightsWeek.text.isNullOrBlank()) 0.toString() else mEdSLNightsWeek.text.toString()
                        )
                        newJobActivity.mTellUsYourNeedRequest.number_of_hours_per_week = "0"
                        newJobActivity.mTellUsYourNeedRequest.job_care_value = (
                            newJobActivity.mTellUsYourNeedRequest.number_of_night_per_week.toString()
                        )
                    }

                    4 -> { // Part-time

                        // Rebuilds the activity's part-time list from scratch. Chip position id
                        // picks entry id of mCommonDataList, so the chips and that list must be in
                        // the same order.
                        newJobActivity.mPartTimeJobData.clear()
                        for (id in 0 until mChipPartTimeCare.childCount) {
                            val childAt = mChipPartTimeCare.getChildAt(id) as Chip
                            if (childAt.isChecked)
                                newJobActivity.mPartTimeJobData.add(newJobActivity.mCommonDataList[id])
                        }
                        newJobActivity.mTellUsYourNeedRequest.days = newJobActivity.mPartTimeJobData

                    }
                    // Uses the activity's default day list and stores the all-days label as
                    // job_care_value instead of a count.
                    5->{
                        newJobActivity.mTellUsYourNeedRequest.days = newJobActivity.mDefaultJobsData
                        newJobActivity.mTellUsYourNeedRequest.job_care_value = getString(R.string.all_days)
                    }
                }

                // Moves to page index 2, the third page, with a smooth scroll.
                newJobActivity.viewPager.setCurrentItem(2, true)
            }

        }
    }

    /**
     * Shows the message through the host BaseActivity's text alert dialog; the listener argument
     * is not passed on, and null is sent in its place.
     */
    private fun getAlertDialog(
        fragment: PostNewJobTwoFragment, message: String, listener: DialogInterface.OnClickListener
    ) {
        (fragment.requireActivity() as BaseActivity).createTextAlertDialog(
            fragment.requireActivity(), message, null
        )
    }

    /**
     * Returns true when the field is blank or passes both checks. Otherwise it focuses the field,
     * shows the zero message or the limit message, and returns false. The zero check is made
     * first, so a zero value never reaches the limit message.
     */
    private fun editTextWhen(
        fragment: PostNewJobTwoFragment,
        editText: EditText,
        minMessage: String,
        maxMessage: String,
        isZero: Boolean,
        isWithinLimit: Boolean
    ): Boolean {

        // isZero and isWithinLimit are worked out by the caller before this call, so this method
        // only decides which message to show.
        if (editText.text.isNotBlank() && isZero) {
            editText.requestFocus()
            getAlertDialog(fragment, minMessage, { dialog, which -> dialog?.dismiss() })
        } else if (editText.text.isNotBlank() && !isWithinLimit) {
            editText.requestFocus()
            getAlertDialog(fragment, maxMessage, { dialog, which -> dialog.dismiss() })
        } else {
            return true
        }
        return false
    }

    /**
     * A panel check that fails returns false at once; otherwise the date-order check below still
     * runs.
     */
    private fun validate(fragment: PostNewJobTwoFragment): Boolean {

        // The hourly field belongs to the week-list panel, so it is checked only while that panel
        // is shown and not blank, with shouldLessThenNumber(168) as the upper limit.
        if (fragment.mWeekListLayout.visibility == View.VISIBLE && !fragment.mEdNumberHourly.text.isBlank()) {
            if (!editTextWhen(
                fragment,
                fragment.mEdNumberHourly,
                fragment.getString(R.string.msg_min_hours),
                fragment.getString(R.string.msg_max_hours_168),
                fragment.mEdNumberHourly.text.toString().IsZERO(),
                fragment.mEdNumberHourly.text.toString().shouldLessThenNumber(168)
            )) return false
        }

        // The waking-night count is checked against 7, but only while its panel is visible and the
        // field holds text.
        if (fragment.mWalkingNightLayout.visibility == View.VISIBLE && !fragment.mEdNightsWeek.text.isBlank()) {
            if (!editTextWhen(
                fragment,
                fragment.mEdNightsWeek,
                fragment.getString(R.string.msg_min_weeks),
                fragment.getString(R.string.msg_max_weeks_7),
                fragment.mEdNightsWeek.text.toString().IsZERO(),
                fragment.mEdNightsWeek.text.toString().shouldLessThenNumber(7)
            )) return false
        }

        if (fragment.mSleepingNightLayout.visibility == View.VISIBLE && !fragment.mEdSLNightsWeek.text.isBlank()) {
            if (!editTextWhen(
                fragment,
                fragment.mEdSLNightsWeek,
                fragment.getString(R.string.msg_min_weeks),
                fragment.getString(R.string.msg_max_weeks_7),
                fragment.mEdSLNightsWeek.text.toString().IsZERO(),
                fragment.mEdSLNightsWeek.text.toString().shouldLessThenNumber(7)
            )) return false
        }

        // For example, a start picked for the 10th and an end picked for the 9th (at 23:59:59)
        // gives start > end, so focus moves to the start date and the order message is shown.
        if (fragment.selectedTimeUnix != 0L
            && fragment.endTimeUnix != 0L
            && (fragment.selectedTimeUnix > fragment.endTimeUnix)
        ) {
            fragment.mEtSelectedDate.requestFocus()
            getAlertDialog(fragment,fragment.getString(R.string.end_date_and_select_date_validation_msg),{ dialog, which -> dialog?.dismiss() } )
            return false
        }

        return true
    }

    /**
     * Only finds views and builds adapters; listeners are attached afterwards in setListener,
     * which relies on these fields being set.
     */
    fun initUI(view: View) {
        mBtnNext = view.findViewById(R.id.btnNext)
        mChipRequiredCare = view.findViewById(R.id.chip_required_care)
        mWeekDaysLayout = view.findViewById(R.id.layout_week_days)
        mWeekListLayout = view.findViewById(R.id.layout_week_list)
        mChipGroupGender = view.findViewById(R.id.chip_tucr_gender)
        mEdNumberHourly = view.findViewById(R.id.edNumberHourly)
        // Adds DigitsInputFilter to the filters already on the hourly field rather than replacing
        // them.
        mEdNumberHourly.filters += DigitsInputFilter(3, 1, Double.MAX_VALUE)
        mEdNightsWeek = view.findViewById(R.id.edNightsWeek)
        mEdSLNightsWeek = view.findViewById(R.id.edSLNightsWeek)

        // Each rate list is built from one of the host activity's data lists, so this needs a
        // PostNewJobActivity host, just like onViewCreated.
        mHourlyRateAdapter = PostJobsHourlyAdapter(
            (activity as PostNewJobActivity).mHourlyJobsData,
            requireContext()
        )
        mWalkingNightAdapter = PostJobsWalkingAdapter(
            (activity as PostNewJobActivity).mWalkingNightJobsData,
            requireContext()
        )
        mSleepingNightAdapter = PostJobsNightAdapter(
            (activity as PostNewJobActivity).mSleepingNightJobsData,
            requireContext()
        )
        mHourlyRateRecycler = view.findViewById(R.id.rv_hourly_rate)
        mHourlyRateRecycler.adapter = mHourlyRateAdapter
        mWalkingNightLayout = view.findViewById(R.id.layout_walking_night)
        mWalkingNightRecycler = view.findViewById(R.id.rv_walking_night)
        mWalkingNightRecycler.adapter = mWalkingNightAdapter
        mSleepingNightLayout = view.findViewById(R.id.layout_sleeping_night)
        mSleepingNightRecycler = view.findViewById(R.id.rv_sleeping_night)
        mSleepingNightRecycler.adapter = mSleepingNightAdapter
        mChipCareStartDate = view.findViewById(R.id.chip_care_start)
        mChipPartTimeCare = view.findViewById(R.id.chp_part_time_job)
        mEtSelectedDate = view.findViewById(R.id.et_selected_date)
        mEtFixedEndDate = view.findViewById(R.id.et_fixed_period_end_date)
        mChipIsTheCare = view.findViewById(R.id.btn_radio_care)
    }
}
