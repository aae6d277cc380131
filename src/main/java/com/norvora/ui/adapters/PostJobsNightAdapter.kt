/*
 * Shows one row per Days item with a start time field and an end time field, both tied to the
 * item's first shift entry. Tapping either field opens a CustomTimePickerDialog at that end's
 * stored hour and minute. The picked time is placed on today's date and turned into epoch seconds.
 * It is then checked against the other end's stored epoch seconds, when that end is set. An
 * accepted pick writes the hour, minute, display text and epoch string back into the shared Days
 * object. A pick too close to the other end only shows an alert.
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

/**
 * Edits go straight into the given Days objects, which callers read afterwards.
 */
class PostJobsNightAdapter(private val items: List<Days>, val context: Context) :
    RecyclerView.Adapter<PostJobsNightAdapter.ViewHolder>() {
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mTvDays: TextView = view.findViewById(R.id.tv_day)
        val mETEveningHoursStartTime: EditText = view.findViewById(R.id.et_evening_hours)
        val mETEveningHoursEndTime: EditText = view.findViewById(R.id.et_evening_hours_end)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_post_jobs_sleeping_night_list, parent, false)
        return ViewHolder(view)
    }

    /**
     * Each Days item needs at least one shift entry.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The holder stays bound to this row, so the listeners below, which capture position and
        // holder, never edit another row.
        holder.setIsRecyclable(false)
        holder.mTvDays.text = items[position].dayName
        holder.mETEveningHoursStartTime.setText(items[position].shift[0].shiftStartTimeDisplaySN)
        holder.mETEveningHoursEndTime.setText(items[position].shift[0].shiftEndTimeDisplaySN)

        holder.mETEveningHoursStartTime.setOnClickListener {
            val picker = CustomTimePickerDialog(context, { _, hour, minute ->
                val time = context.getString(R.string.hour_minute, hour, minute)

                // The instance carries today's date and the current seconds and milliseconds; only
                // hour and minute are replaced, so the epoch value always falls on the day of
                // picking.
                val calendar: Calendar = Calendar.getInstance()
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minute)


                // start and end must be at least an hour apart
                if (items[position].shift[0].shiftEndTime.isNotEmpty()) {
                    // The stored end is epoch seconds as text and must parse as a Long. For
                    // example, with end stored at 22:00 and start picked at 21:10, the difference
                    // is about -50 minutes and is rejected, while a 21:00 start gives -60 and
                    // passes.
                    val diffInMin = calendar.timeInMillis - (items[position].shift[0].shiftEndTime.toLong() * 1000)
                    val min = diffInMin / (60 * 1000)
                    // Division truncates toward zero, so any gap under 55 whole minutes either way
                    // is refused. The sign is not checked, so a start after the end can pass.
                    if(min in -54..54){
                        holder.itemView.context.nonCancelableAlertDialog(
                            holder.itemView.context,
                            "Minimum 1 Hour slot selection required"
                        )
                        // Leaves only the dialog callback, so none of the start fields change.
                        return@CustomTimePickerDialog
                    }
                }

                // These seed the next dialog, while the display text fills the field.
                items[position].shift[0].shiftStartTimeHourLocalSN = hour
                items[position].shift[0].shiftStartTimeMinLocalSN = minute
                items[position].shift[0].shiftStartTimeDisplaySN = time

                //get epoch time
                val l = calendar.timeInMillis/1000L
                holder.mETEveningHoursStartTime.setText(time)
                // Epoch seconds, which the end picker compares against.
                items[position].shift[0].shiftStartTime = l.toString()

            },
                items[position].shift[0].shiftStartTimeHourLocalSN,
                items[position].shift[0].shiftStartTimeMinLocalSN,
                true
            )
            picker.show()
        }

        // Mirrors the start flow, checking against the stored start instead.
        holder.mETEveningHoursEndTime.setOnClickListener {
            val picker = CustomTimePickerDialog(context, { _, hour, minute ->
                val time = context.getString(R.string.hour_minute, hour, minute)
                val calendar: Calendar = Calendar.getInstance()
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minute)

                // An empty start skips the check, so the first end time picked is always accepted.
                if (items[position].shift[0].shiftStartTime.isNotEmpty()) {
                    val diffInMin = calendar.timeInMillis - (items[position].shift[0].shiftStartTime.toLong() * 1000)
                    val min = diffInMin / (60 * 1000)
                    if(min in -54..54){
                        holder.itemView.context.nonCancelableAlertDialog(
                            holder.itemView.context,
                            "Minimum 1 Hour slot selection required"
                        )
                        // Stops before any end field is written.
                        return@CustomTimePickerDialog
                    }
                }
                items[position].shift[0].shiftEndTimeHourLocalSN = hour
                items[position].shift[0].shiftEndTimeMinLocalSN = minute
                items[position].shift[0].shiftEndTimeDisplaySN = time
                holder.mETEveningHoursEndTime.setText(time)
                val l = calendar.timeInMillis/1000L
                // Stored as epoch seconds for the start picker's check.
                items[position].shift[0].shiftEndTime = l.toString()
            }, items[position].shift[0].shiftEndTimeHourLocalSN,
                items[position].shift[0].shiftEndTimeMinLocalSN, true)
            picker.show()
        }

    }

    /**
     * One row per Days item.
     */
    override fun getItemCount(): Int {
        return items.size
    }
}
