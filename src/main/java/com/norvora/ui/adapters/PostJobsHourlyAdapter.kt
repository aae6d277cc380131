/*
 * Shows one row per Days item with its day name and three duration fields, read from and written
 * to shift entries 0, 1 and 2 as morning, afternoon and evening. Tapping a field opens a
 * CustomNumPickerDialog set to that shift's stored hours and minutes. A pick of at least one hour
 * is formatted, written back into the same Days objects the adapter was given, and shown in the
 * field. A pick under one hour only raises a non-cancelable alert.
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
import com.norvora.base.utils.CustomNumPickerDialog
import com.norvora.base.utils.nonCancelableAlertDialog

/**
 * The adapter keeps no copy of items, so the caller reads accepted picks straight from the Days
 * objects it passed in.
 */
class PostJobsHourlyAdapter(private val items: List<Days>, val context: Context) :
    RecyclerView.Adapter<PostJobsHourlyAdapter.ViewHolder>() {

    /**
     * Format for a picked duration: hour 3 and minute 5 give " 3.5", hour 12 and minute 30 give
     * "12.30", because the hour is padded to width two and the minute is not.
     */
    var formatTime: String = "%2d.%d"

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mTvDays: TextView = view.findViewById(R.id.tv_day)
        val mETMorningHours: EditText = view.findViewById(R.id.et_morning_hours)
        val mETAfternoonHours: EditText = view.findViewById(R.id.et_afternoon_hours)
        val mETEveningHours: EditText = view.findViewById(R.id.et_evening_hours)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_post_jobs_hourly_rate_list, parent, false)
        return ViewHolder(view)
    }

    /**
     * Each Days item must hold at least three shift entries, or indexing shift[2] throws.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The holder is never reused for another row, so the click listeners set below, which
        // capture this position and holder, keep editing the row they were built for.
        holder.setIsRecyclable(false)
        holder.mTvDays.text = items[position].dayName
        holder.mETMorningHours.setText(items[position].shift[0].shiftValue)
        holder.mETAfternoonHours.setText(items[position].shift[1].shiftValue)
        holder.mETEveningHours.setText(items[position].shift[2].shiftValue)


        // The dialog opens at the morning shift's stored hours and minutes, so reopening it shows
        // the last accepted value.
        holder.mETMorningHours.setOnClickListener {
            val picker = CustomNumPickerDialog(context, { _, hour, minute ->
                if (hour >= 1) {
                    // Only picks of one hour or more get here, so the hour part is never 0.
                    val time = String.format(formatTime, hour, minute)

                    // The display text and the separate hour and minute fields are updated
                    // together, so the next dialog opens where the field's text says.
                    items[position].shift[0].shiftValue = time
                    items[position].shift[0].shiftValueMoringHours = hour
                    items[position].shift[0].shiftValueMoringMin = minute
                    holder.mETMorningHours.setText(time)

                } else {
                    // An hour of 0 stores nothing, and the field keeps its earlier text.
                    context.nonCancelableAlertDialog(
                        context,
                        "Minimum 1 Hour slot selection required"
                    )
                }

            },
                items[position].shift[0].shiftValueMoringHours,
                items[position].shift[0].shiftValueMoringMin,
                true
            )
            picker.setMin(1, 0)
            picker.show()
        }

        // Same flow as the morning field, using shift entry 1 and its afternoon hour and minute
        // fields.
        holder.mETAfternoonHours.setOnClickListener {
            val picker = CustomNumPickerDialog(context, { _, hour, minute ->
                if (hour >= 1) {
                    val time = String.format(formatTime, hour, minute)

                    items[position].shift[1].shiftValue = time
                    items[position].shift[1].shiftValueAfternoonHours = hour
                    items[position].shift[1].shiftValueAfterNoonMin = minute
                    holder.mETAfternoonHours.setText(time)

                } else {
                    context.nonCancelableAlertDialog(
                        context,
                        "Minimum 1 Hour slot selection required"
                    )
                }

            },
                items[position].shift[1].shiftValueAfternoonHours,
                items[position].shift[1].shiftValueAfterNoonMin,
                true
            )
            picker.setMin(1, 0)
            picker.show()
        }

        // Same flow again for shift entry 2 and its evening hour and minute fields.
        holder.mETEveningHours.setOnClickListener {
            val picker = CustomNumPickerDialog(context, { _, hour, minute ->
                if (hour >= 1) {
                    val time = String.format(formatTime, hour, minute)

                    items[position].shift[2].shiftValue = time
                    items[position].shift[2].shiftValueEveningHours = hour
                    items[position].shift[2].shiftValueEveningMin = minute
                    holder.mETEveningHours.setText(time)

                } else {
                    context.nonCancelableAlertDialog(
                        context,
                        "Minimum 1 Hour slot selection required"
                    )
                }

            },
                items[position].shift[2].shiftValueEveningHours,
                items[position].shift[2].shiftValueEveningMin,
                true
            )
            picker.setMin(1, 0)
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
