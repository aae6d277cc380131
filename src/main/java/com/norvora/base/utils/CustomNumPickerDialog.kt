/*
 * Time picker dialog whose minute wheel moves in steps of TIME_PICKER_INTERVAL. Minutes live in
 * the platform picker as an index (minute / 5) and become real minutes again (index × 5) when the
 * positive button calls the caller's listener. onAttachedToWindow finds the framework timePicker
 * and minute spinner by name and relabels the spinner. updateTime and the positive click rely on
 * that lookup having run first.
 */
package com.norvora.base.utils

import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.widget.NumberPicker
import android.widget.TimePicker
import com.norvora.base.utils.Constants.OFFSET

class CustomNumPickerDialog(
    context: Context,
    private val mTimeSetListener: TimePickerDialog.OnTimeSetListener?,
    hourOfDay: Int,
    minute: Int,
    is24HourView: Boolean
) : TimePickerDialog(context, 3, null, hourOfDay, minute / TIME_PICKER_INTERVAL, is24HourView) {
    private var currentHour = 0
    private var currentMinute = 0
    var mTimePicker: TimePicker? = null
    private var minHour = -1
    private var maxHour = 25
    private var maxMinute = 25
    /**
     * Real minutes go in and are stored as an index, so 15 becomes 3; mTimePicker must already be
     * set by onAttachedToWindow, or the !! fails.
     */
    override fun updateTime(hourOfDay: Int, minuteOfHour: Int) {
        mTimePicker!!.hour = hourOfDay
        mTimePicker!!.minute = minuteOfHour / TIME_PICKER_INTERVAL
    }

    /**
     * The positive button turns the index back into minutes (index 1 gives 5) before calling the
     * listener; the negative button cancels.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            BUTTON_NEGATIVE -> cancel()
            BUTTON_POSITIVE -> if (mTimeSetListener != null) {
                val intValue = mTimePicker?.currentHour ?: 0
                mTimeSetListener.onTimeSet(
                    mTimePicker, intValue, mTimePicker!!.currentMinute * TIME_PICKER_INTERVAL
                )
            }
        }
    }

    fun setMin(hour: Int, minute: Int) {
        minHour = hour
    }

    fun setMax(hour: Int, minute: Int) {
        maxHour = hour
        maxMinute = minute
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        try {
            // Framework ids are looked up by name at runtime; if none is found, the cast throws
            // and the catch leaves the default minute wheel.
            mTimePicker = findViewById(Resources.getSystem().getIdentifier("timePicker", "id", "android"))
            val mMinuteSpinner =
                mTimePicker?.findViewById<NumberPicker>(Resources.getSystem().getIdentifier("minute", "id", "android")) as NumberPicker
            mMinuteSpinner.setOnValueChangedListener(null)
            mMinuteSpinner.minValue = 0
            // 10 / 5 - OFFSET = 1, so the spinner holds exactly two indices, 0 and 1.
            mMinuteSpinner.maxValue = 10 / TIME_PICKER_INTERVAL - OFFSET
            val displayedValues: MutableList<String> = ArrayList()
            var i = 0
            // The loop adds labels for i = 0 and 5, one per index, each padded to width two by
            // %2d.
            while (i < 10) {
                displayedValues.add(String.format("%2d", i).toString())
                i += TIME_PICKER_INTERVAL
            }
            mMinuteSpinner.displayedValues = displayedValues.toTypedArray()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Minute step; changing it changes both the index conversion and the spinner's range.
         */
        private const val TIME_PICKER_INTERVAL = 5
    }
}
