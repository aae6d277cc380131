/*
 * Lists days with a start and an end time for each, taken from the day's shifts. Only the first
 * row shows the two header views and the first separator, while every other row hides them and
 * shows the second separator instead. Every bind sets the time text and all four visibilities
 * again, so a recycled holder never keeps values left over from an earlier row.
 */
package com.norvora.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvora.R
import com.norvora.base.networking.requests.Days
import com.norvora.base.utils.setVisible

class WakingNightAdapter(context: Context, days: List<Days>) :
    RecyclerView.Adapter<WakingNightAdapter.MyViewHolder>() {
    var context: Context
    var days: List<Days>

    init {
        this.context = context
        this.days = days
    }

    /**
     * Looks up all seven views once per holder instead of on every bind.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mdays: TextView
        var textStartHour: TextView
        var textEndHour: TextView
        var textStartTime: TextView
        var textEndTime: TextView
        var sepratorView1:View
        var sepratorView2:View

        init {
            mdays = itemView.findViewById<TextView>(R.id.tv_waking_day)
            textStartHour = itemView.findViewById<TextView>(R.id.tv_start_time)
            textEndHour = itemView.findViewById<TextView>(R.id.tv_end_time)
            textStartTime = itemView.findViewById<TextView>(R.id.tv_start_hour)
            textEndTime = itemView.findViewById<TextView>(R.id.tv_end_hour)
            sepratorView1=itemView.findViewById(R.id.view1)
            sepratorView2=itemView.findViewById(R.id.view2)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_post_jobs_waking_night, parent, false)
        return MyViewHolder(v)
    }

    /**
     * The times fall back to a dash when no shift has a value. A non-empty value overwrites the
     * current one, so the last shift with a non-empty time wins. For example, shifts with start
     * and end values of 20:00 and empty, then empty and 08:00, show 20:00 and 08:00.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.mdays.setText(days.get(position).dayName)
        holder.textStartTime.text = "-"
        holder.textEndTime.text = "-"
        for (day in days.get(position).shift) {
            if (day.shiftStartTime.length != 0)  holder.textStartTime.text = day.shiftStartTime
            if (day.shiftEndTime.length != 0)  holder.textEndTime.text = day.shiftEndTime
        }
        // Both branches set all four views, so a holder recycled away from position 0 does not
        // keep showing the header.
        if (position==0) {
            holder.textStartHour.setVisible(true)
            holder.textEndHour.setVisible(true)
            holder.sepratorView1.setVisible(true)
            holder.sepratorView2.setVisible(false)
        } else {
            holder.textStartHour.setVisible(false)
            holder.textEndHour.setVisible(false)
            holder.sepratorView1.setVisible(false)
            holder.sepratorView2.setVisible(true)
        }
    }

    override fun getItemCount(): Int {
        return days.size
    }


}
