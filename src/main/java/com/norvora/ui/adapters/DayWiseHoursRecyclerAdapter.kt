/*
 * Shows a list of HourlyDay entries as day rows, each with a title and an hours value, and styles
 * each row active or inactive from that value. setData replaces the whole list and redraws every
 * row. The view holder reads the adapter's list by position when it is bound, and the two
 * constructor flags pick the row layout and whether values are shown.
 */
package com.norvora.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvora.R
import com.norvora.base.networking.responses.HourlyDay
import com.norvora.base.utils.setVisible

/**
 * mIsForInsideList selects the nested-list row layout, and mIsShowValues sets the value text's
 * visibility in both active and inactive rows.
 */
class DayWiseHoursRecyclerAdapter(private val mIsForInsideList: Boolean = false,private val mIsShowValues: Boolean = true) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mList = mutableListOf<HourlyDay>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (mIsForInsideList) {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.list_inside_list_item_day_wise_hours, parent, false
            )
            JobDetailsHourlyViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.list_item_hourly_day_wise, parent, false
            )
            JobDetailsHourlyViewHolder(view)
        }
    }

    override fun getItemCount(): Int = mList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as JobDetailsHourlyViewHolder).bind(position)
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list
     * don't reach the adapter until setData is called again.
     */
    fun setData(list: List<HourlyDay>) {
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

    inner class JobDetailsHourlyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val mTvTitle = itemView.findViewById<TextView>(R.id.tv_day_name)
        private val mTvValue = itemView.findViewById<TextView>(R.id.tv_day_hours)
        private val mLlRootBack = itemView.findViewById<LinearLayout>(R.id.ll_item_root_layout)

        fun bind(position: Int) {
            mTvTitle.text = mList[position].title
            // A row is active only when its value is non-empty and does not contain the dash
            // string resource. A null value, an empty value or one that includes the dash falls to
            // the inactive branch.
            if (!mList[position].value.isNullOrEmpty() && mList[position].value?.contains(itemView.context.getString(R.string.dash)) == false) {
                mLlRootBack.setBackgroundResource(R.drawable.active_hourly_day_background)
                mTvValue.text = mList[position].value
                mTvValue.setVisible(mIsShowValues)
            } else {
                mLlRootBack.setBackgroundResource(R.drawable.inactive_hourly_day_background)
               // Inactive rows show the dash resource for a null or empty value, and otherwise
               // show the value text as given.
               if (mList[position].value.isNullOrEmpty()) {
                   mTvValue.text = itemView.context.getString(R.string.dash)
               } else{
                   mTvValue.text = mList[position].value
               }
                mTvValue.setVisible(mIsShowValues)
            }
        }
    }

}
