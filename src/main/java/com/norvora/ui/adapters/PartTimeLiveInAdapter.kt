/*
 * Shows a fixed list of Days as one text row each, using each entry's dayName. The list comes in
 * through the constructor and is read directly; assigning a new list to days does not notify the
 * RecyclerView by itself.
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

class PartTimeLiveInAdapter(
    var context: Context,
    var days: List<Days>
) : RecyclerView.Adapter<PartTimeLiveInAdapter.MyViewHolder>() {

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mDays: TextView = itemView.findViewById(R.id.tv_part_time_day)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_post_jobs_part_time_livein, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.mDays.text = days[position].dayName
        // Only the first row is made visible here; every other row keeps whatever visibility its
        // view already has.
        if (position == 0) {
            holder.mDays.setVisible(true)
        }
    }

    override fun getItemCount(): Int {
        return days.size
    }
}
