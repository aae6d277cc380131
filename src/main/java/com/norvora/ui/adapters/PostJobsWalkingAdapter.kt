/*
 * Lists one row per Days entry, showing its day name and the start and end of its first shift in
 * two text fields. Tapping either field opens a 24-hour time picker seeded with that shift's
 * stored hour and minute. A pick closer than 55 minutes to the opposite saved end brings up a
 * blocking alert and is discarded. Accepted picks are written straight into the caller's Days
 * objects, so the caller reads edits back from its own list.
 */
package com.norvora.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvora.R
import com.norvora.base.networking.requests.Days
import com.norvora.base.utils.CustomTimePickerDialog
import com.norvora.base.utils.nonCancelableAlertDialog
import java.util.Calendar

class PostJobsWalkingAdapter(
    private val items: List<Days>,
    val context: Context
) :
    RecyclerView.Adapter<PostJobsWalkingAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.item_post_jobs_walking_night_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Holders are never reused, so the listeners below, which capture this position and
        // holder, stay tied to the row they were set on.
        holder.setIsRecyclable(false)
        holder.mTvDays.text = items[position].dayName
        // Each Days entry must hold at least one shift; only index 0 is read or written, and an
        // empty shift list throws here.
        holder.mETEveningHoursStartTime.setText(
            items[position].shift[0].shiftStartTimeDisplay)
        holder.mETEveningHoursEndTime.setText(
            items[position].shift[0].shiftEndTimeDisplay)

        holder.mETEveningHoursStartTime.setOnClickListener {
            CustomTimePickerDialog(
                context, { view, hourOfDay, minute ->
                    val time = context.getString(R.string.hour_minute,hourOfDay, minute)
                    // Today's date with the picked hour and minute; seconds and milliseconds keep
                    // the current clock values, so stored times are not whole minutes.
                    val mEndTime = Calendar.getInstance()
                    mEndTime.set(Calendar.HOUR_OF_DAY, hourOfDay)
                    mEndTime.set(Calendar.MINUTE, minute)

                    // Start and end must be at least about an hour apart
                    if(items[position].shift[0].shiftEndTime.isNotEmpty()) {
                        // The saved end is epoch seconds held in a string, so it is scaled to
                        // milliseconds before subtracting; integer division then truncates the gap
                        // toward zero in minutes.
                        val diff = mEndTime.timeInMillis-items[position].shift[0].shiftEndTime.toLong()*1000
                        val min = diff/(60*1000)

                        // Example: end saved at 10:00, start picked 09:30 gives -30 and is
                        // refused, while 09:00 gives -60 and passes; an empty saved end skips the
                        // check.
                        if(min < 55 && min > -55) {
                            (holder.itemView.context).nonCancelableAlertDialog(holder.itemView.context,"Minimum 1 Hour slot selection required")
                            return@CustomTimePickerDialog
                        }
                    }

                    items[position].shift[0].shiftStartTimeHourLocal = hourOfDay
                    items[position].shift[0].shiftStartTimeMinLocal = minute
                    items[position].shift[0].shiftStartTimeDisplay = time

                    holder.mETEveningHoursStartTime.setText(time)

                    // Kept in seconds so the end-time check can multiply it back by 1000.
                    val mTimt = mEndTime.timeInMillis/1000

                    items[position].shift[0].shiftStartTime =mTimt.toString()

                },items[position].shift[0].shiftStartTimeHourLocal, items[position].shift[0].shiftStartTimeMinLocal, true
            ).show()
        }

        holder.mETEveningHoursEndTime.setOnClickListener {
            CustomTimePickerDialog(
                context, { view, hourOfDayend, minutend ->

                    val time = context.getString(R.string.hour_minute,hourOfDayend, minutend)
                    val mTime = Calendar.getInstance()
                    mTime.set(Calendar.HOUR_OF_DAY, hourOfDayend)
                    mTime.set(Calendar.MINUTE, minutend)

                    // Start and end must be at least about an hour apart
                    if(items[position].shift[0].shiftStartTime.isNotEmpty()) {
                        // Mirror of the start check: the picked end against the saved start,
                        // refusing any gap strictly between -55 and 55 minutes.
                        val diff = mTime.timeInMillis-items[position].shift[0].shiftStartTime.toLong()*1000
                        val min = diff/(60*1000)

                        if(min < 55 && min > -55) {
                           ( holder.itemView.context).nonCancelableAlertDialog(holder.itemView.context,"Minimum 1 Hour slot selection required")
                            return@CustomTimePickerDialog
                        }
                    }

                    items[position].shift[0].shiftEndTimeHourLocal = hourOfDayend
                    items[position].shift[0].shiftEndTimeMinLocal = minutend
                    items[position].shift[0].shiftEndTimeDisplay = time
                    holder.mETEveningHoursEndTime.setText(time)

                    val mTime1 = mTime.timeInMillis/1000
                    items[position].shift[0].shiftEndTime = mTime1.toString()

                },items[position].shift[0].shiftEndTimeHourLocal, items[position].shift[0].shiftEndTimeMinLocal, true
            ).show()
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }


    /**
     * Looks up the day label and the two time fields once per inflated row.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mTvDays: TextView = view.findViewById(R.id.tv_day)
        val mETEveningHoursStartTime: EditText = view.findViewById(R.id.et_evening_hours)
        val mETEveningHoursEndTime: EditText = view.findViewById(R.id.et_evening_hours_end)

    }
}
