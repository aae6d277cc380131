/*
 * Shows a list that setData replaces as a whole: the data is copied into mList, and each row's
 * holder fills a name, a formatted date and a comment from one recommendation. No paging or
 * diffing is done, so every setData call redraws all rows.
 */
package com.norvora.ui.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvora.R
import com.norvora.base.networking.responses.CarerProfileResponse
import com.norvora.base.utils.getUnixToDate

/**
 * Shows a carer's recommendations: who wrote each one, when, and what they wrote.
 */
class CarerRecommendationAdapter :
    RecyclerView.Adapter<CarerRecommendationAdapter.ViewHolder>() {

    /**
     * Owned by the adapter, so later changes to the list passed to setData do not alter what is
     * shown.
     */
    private val mList: ArrayList<CarerProfileResponse.CarerRecommendation> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_carer_recommendation, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mList[position])
    }

    override fun getItemCount(): Int = mList.size

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<CarerProfileResponse.CarerRecommendation>) {
        mList.clear()
        mList.addAll(data)
        // A full redraw is used because the old and new lists are never compared; an empty list
        // clears every row.
        notifyDataSetChanged()
    }

    /**
     * Looks up its three text views once, when the holder is created, so bind only sets text.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val mTvName: TextView = view.findViewById(R.id.tv_carer_recommendation_name)
        private val mTvDate: TextView = view.findViewById(R.id.tv_carer_recommendation_date)
        private val mTvComment: TextView = view.findViewById(R.id.tv_carer_recommendation_comment)

        fun bind(recommendation: CarerProfileResponse.CarerRecommendation) {
            mTvName.text = recommendation.name
            // date is a Unix timestamp, shown like the review dates.
            mTvDate.text = recommendation.date.getUnixToDate("dd MMM yyyy")
            mTvComment.text = recommendation.comment
        }
    }
}
