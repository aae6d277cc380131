/*
 * Shows one row per day with morning, afternoon and evening hour values taken from that day's
 * shifts, formatted to one decimal place. onBindViewHolder resets the three values and fills them
 * from the shift list. It shows the column labels only on the first row, so they act as a header.
 * The days list and the formatter are public vars read at bind time, and this class sends no
 * notify call when days is replaced.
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

import java.text.DecimalFormat

class HourlyDayAdapter(var context: Context, var days: List<Days>) :
    RecyclerView.Adapter<HourlyDayAdapter.MyViewHolder>() {
    /**
     * Formats with one fraction digit, so a shiftValue of "8" shows as "8.0" and "7.46" shows as
     * "7.5".
     */
    var formatter: DecimalFormat = DecimalFormat("0.0")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemLayoutView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_post_jobs_hourly_day, parent, false)

        return MyViewHolder(itemLayoutView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.mdays.text = days[position].dayName

        // Each shift writes only the column for its type. A shiftType other than 1, 2 or 3 is
        // ignored, and a missing type leaves that column at "-".
        holder.textMorningHour.text = "-"
        holder.textAfternoonggHour.text = "-"
        holder.textEveninggHour.text = "-"
        // If a day has two shifts of the same type, the later one in the list sets that column.
        for(data in days.get(position).shift){

            // shift types: 1 = morning, 2 = afternoon, 3 = evening
            when (data.shiftType) {
                1 -> {

                    if(data.shiftValue.length>0){
                        holder.textMorningHour.text = formatter.format(data.shiftValue.toDouble())
                    }else{
                        holder.textMorningHour.text = "-"
                    }

                }
                2 -> {

                    if(data.shiftValue.length>0){
                        holder.textAfternoonggHour.text = formatter.format(data.shiftValue.toDouble())
                    }else{
                        holder.textAfternoonggHour.text = "-"
                    }

                }
                3 -> {

                    if(data.shiftValue.length>0){
                        holder.textEveninggHour.text = formatter.format(data.shiftValue.toDouble())
                    }else{
                        holder.textEveninggHour.text = "-"
                    }

                }
            }

        }
        // Only the first row shows the shift labels and the first separator. Every other row hides
        // them and shows the second separator instead, so the labels appear once at the top.
        val isFirst = position == 0
        holder.textMorning.setVisible(isFirst)

        holder.textAfternoon.setVisible(isFirst)
        holder.textEvening.setVisible(isFirst)
        holder.sepratorView1.setVisible(isFirst)
        holder.sepratorView2.setVisible(!isFirst)
    }

    override fun getItemCount(): Int {
        return days.size
    }

    /**
     * Holds the row's views, looked up once per inflated view and reused across binds.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mdays: TextView = itemView.findViewById(R.id.tv_hourly_day)
        var textMorningHour: TextView = itemView.findViewById(R.id.tv_morning_hour)
        var textAfternoonggHour: TextView = itemView.findViewById(R.id.tv_afternoon_hour)
        var textEveninggHour: TextView = itemView.findViewById(R.id.tv_evening_hour)
        var textMorning: TextView = itemView.findViewById(R.id.tv_morning)
        var textAfternoon: TextView = itemView.findViewById(R.id.tv_afternoon)
        var textEvening: TextView = itemView.findViewById(R.id.tv_evening)
        var sepratorView1: View = itemView.findViewById(R.id.view1)
        var sepratorView2: View =itemView.findViewById(R.id.view2)
    }
}
