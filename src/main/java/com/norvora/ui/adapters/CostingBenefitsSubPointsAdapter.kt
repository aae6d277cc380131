/*
 * Shows a flat list of sub-point strings, one text row each. It is used as the nested list inside
 * each CostBenefitAdapter row. addDataList replaces the whole list and redraws every row, so a
 * recycled parent row never shows the previous row's points.
 */
package com.norvora.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvora.R

class CostingBenefitsSubPointsAdapter(var context: Context) :
    RecyclerView.Adapter<CostingBenefitsSubPointsAdapter.CostingMainPointViewHolder>() {

    private val mSubPoints = mutableListOf<String>()
    private var inflater = LayoutInflater.from(context)

    /**
     * Copies the given strings into the adapter's own list, and an empty list leaves the nested
     * list with no rows.
     */
    fun addDataList(list: List<String>) {
        mSubPoints.clear()
        mSubPoints.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CostingMainPointViewHolder {
        val view = inflater.inflate(R.layout.item_earning_sub_benefits, parent, false)
        return CostingMainPointViewHolder(view)
    }

    override fun onBindViewHolder(holder: CostingMainPointViewHolder, position: Int) {
        holder.bind(mSubPoints[position])
    }

    override fun getItemCount() = mSubPoints.size

    class CostingMainPointViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mTvBenefit: TextView = itemView.findViewById(R.id.tv_earning_sub_point_benefit)

        fun bind(benefit: String) {
            mTvBenefit.text = benefit
        }
    }
}
