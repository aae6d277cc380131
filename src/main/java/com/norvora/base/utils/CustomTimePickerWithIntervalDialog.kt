/*
 * Shows a Holo light time picker whose minute wheel moves in steps of timeInterval minutes, 15 by
 * default. Minutes are held as slot indexes: the constructor and updateTime divide by the
 * interval, onAttachedToWindow finds the platform picker and relabels its minute wheel, and the
 * positive button multiplies the slot back before calling the listener, which the base dialog
 * never receives.
 */
package com.norvora.base.utils

import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.widget.NumberPicker
import android.widget.TimePicker

/**
 * An interval of zero makes the constructor's division throw; timeInterval is a var, so changing
 * it alters every later conversion.
 */
class CustomTimePickerWithIntervalDialog(
    context: Context,
    private val mTimeSetListener: OnTimeSetListener?,
    hourOfDay: Int,
    minute: Int,
    is24HourView: Boolean, var timeInterval: Int = TIME_PICKER_INTERVAL
) : TimePickerDialog(context, THEME_HOLO_LIGHT, null, hourOfDay,
    minute / timeInterval, is24HourView), TimePicker.OnTimeChangedListener {
    private var mTimePicker: TimePicker? = null
    override fun updateTime(hourOfDay: Int, minuteOfHour: Int) {
        // Does nothing while no picker is held.
        if (mTimePicker != null) mTimePicker?.hour = hourOfDay
        if (mTimePicker != null) mTimePicker?.minute = minuteOfHour / timeInterval
    }

    override fun onTimeChanged(view: TimePicker, hourOfDay: Int, minute: Int) {
        super.onTimeChanged(view, hourOfDay, minute)
        // Keeps the first picker that reports a change if none is held yet.
        if (mTimePicker == null) mTimePicker = view
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        super.onClick(dialog, which)
        when (which) {
            BUTTON_POSITIVE -> try {
                if (null != mTimeSetListener) {
                    // With no picker, the listener gets a null view, hour 0 and minute 0.
                    mTimeSetListener.onTimeSet(
                        mTimePicker, mTimePicker?.hour ?: 0,
                        (mTimePicker?.minute?:0) * timeInterval
                    )
                }
            }catch (e:Exception){
                e.printStackTrace()
            }

            BUTTON_NEGATIVE -> try {
                cancel()
            }catch (e:Exception){
                e.printStackTrace()
            }
            else -> {}
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        try {
            var classForId = Resources.getSystem().getIdentifier("timePicker", "id", "android")
            mTimePicker = findViewById(classForId)
            classForId = Resources.getSystem().getIdentifier("minute", "id", "android")
            val minutePicker = mTimePicker?.findViewById<NumberPicker>(classForId)
            minutePicker!!.minValue = 0
            // An interval of 10 gives slots 0 to 5, labelled 00 through 50.
            minutePicker.maxValue = (60 / timeInterval) - 1
            val displayedValues = ArrayList<String>()
            for (i in 0..59 step timeInterval) {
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
