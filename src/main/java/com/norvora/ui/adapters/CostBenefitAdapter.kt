/*
 * Shows a list of benefit main points, each with its own nested list of sub-points. Each row
 * holder creates a child RecyclerView with a CostingBenefitsSubPointsAdapter and a vertical layout
 * manager once, and on every bind replaces that child adapter's strings with the row's sub-point
 * list. Callers fill the outer list through addAll, which replaces it, or addItem, which appends.
 * Both redraw the whole list.
 */
package com.norvora.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvora.R
import com.norvora.base.networking.responses.CostEarningCalculatorResponse

class CostBenefitAdapter(var context: Context) : RecyclerView.Adapter<CostBenefitAdapter.CostBenefitViewHolder>() {
    /**
     * Built from the constructor context once and reused for every row inflation.
     */
    private var inflater = LayoutInflater.from(context)
    private var benefitDescriptionList = mutableListOf<CostEarningCalculatorResponse.BenefitDescription>()

    /**
     * Clears the current items before copying, so calling it twice with the same list leaves no
     * duplicates.
     */
    fun addAll(dataList: List<CostEarningCalculatorResponse.BenefitDescription>) {
        benefitDescriptionList.clear()
        benefitDescriptionList.addAll(dataList)
        notifyDataSetChanged()
    }

    /**
     * Appends one item but still refreshes every row instead of only the new one.
     */
    fun addItem(item: CostEarningCalculatorResponse.BenefitDescription) {
        benefitDescriptionList.add(item)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CostBenefitViewHolder {
        val view = inflater.inflate(R.layout.item_earning_main_benefits, parent, false)
        return CostBenefitViewHolder(view)
    }

    override fun onBindViewHolder(holder: CostBenefitViewHolder, position: Int) {
        holder.onBind(benefitDescriptionList[position])
    }

    override fun getItemCount(): Int {
        return benefitDescriptionList.size
    }

    class CostBenefitViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private lateinit var mTvTitle: TextView
        private lateinit var rvCostSubBenefits: RecyclerView

        /**
         * The nested adapter and layout manager are set up here, not in onBind, so a recycled
         * holder keeps its child adapter and only its data changes.
         */
        init {
            mTvTitle = view.findViewById(R.id.tv_earning_main_point_benefit)
            rvCostSubBenefits = view.findViewById(R.id.rv_cost_sub_benefits)
            rvCostSubBenefits.adapter = CostingBenefitsSubPointsAdapter(rvCostSubBenefits.context)
            rvCostSubBenefits.layoutManager = LinearLayoutManager(rvCostSubBenefits.context)
        }

        /**
         * The cast holds because init always installs this adapter type.
         */
        fun getCostBenefitAdapter() = rvCostSubBenefits.adapter as CostingBenefitsSubPointsAdapter

        fun onBind(item: CostEarningCalculatorResponse.BenefitDescription) {
            mTvTitle.text = item.benefitMainPoint
            getCostBenefitAdapter().addDataList(item.benefitSubPointList)
        }
    }
}
