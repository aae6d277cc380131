/*
 * Shows a Holo light time picker whose minute wheel moves in 15-minute steps: minutes are held as
 * slot indexes, the wheel is relabelled once the dialog is attached, and the positive button turns
 * the slot back into minutes before calling the listener.
 */
package com.norvora.base.utils

import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.widget.NumberPicker
import android.widget.TimePicker

/**
 * The base dialog gets a null listener, so only onClick here reports the time; the minute becomes
 * a slot index, for example 37 / 15 = 2.
 */
class CustomTimePickerDialog(
    context: Context, private val mTimeSetListener: OnTimeSetListener?,
    hourOfDay: Int, minute: Int, is24HourView: Boolean
) : TimePickerDialog(
    context, THEME_HOLO_LIGHT, null, hourOfDay,
    minute / TIME_PICKER_INTERVAL, is24HourView
) {
    private var mTimePicker: TimePicker? = null
    /**
     * Works only after onAttachedToWindow has set mTimePicker.
     */
    override fun updateTime(hourOfDay: Int, minuteOfHour: Int) {
        mTimePicker!!.hour = hourOfDay
        mTimePicker!!.minute = minuteOfHour / TIME_PICKER_INTERVAL
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            BUTTON_POSITIVE -> if (null != mTimeSetListener) {
                // Slot 2 is reported as 2 * 15 = 30 minutes.
                mTimeSetListener.onTimeSet(
                    mTimePicker, mTimePicker?.hour ?: 0,
                    mTimePicker!!.minute * TIME_PICKER_INTERVAL
                )
            }

            BUTTON_NEGATIVE -> cancel()
            else -> {}
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        try {
            // Looks up the platform's picker views by id name; the minute wheel gets slots 0 to 3
            // labelled 00, 15, 30 and 45.
            var classForId = Resources.getSystem().getIdentifier("timePicker", "id", "android")
            mTimePicker = findViewById(classForId)
            classForId = Resources.getSystem().getIdentifier("minute", "id", "android")
            val minutePicker = mTimePicker?.findViewById<NumberPicker>(classForId)
            minutePicker!!.minValue = 0
            minutePicker.maxValue = 3
            val displayedValues = ArrayList<String>()
            for (i in 0..59 step TIME_PICKER_INTERVAL) {
                displayedValues.add(String.format("%02d", i))
            }
            minutePicker.displayedValues = displayedValues.toTypedArray()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    companion object {
        private const val TIME_PICKER_INTERVAL = 15
    }


}
