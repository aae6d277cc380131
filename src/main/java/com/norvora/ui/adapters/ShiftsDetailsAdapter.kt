/*
 * Shows one row per shift rate entry, each with formatted start and end date-times, a
 * pound-prefixed total amount and an hours figure. The list passed to the constructor is the one
 * the adapter displays and counts, so setContainerDataList clears and refills that same
 * caller-owned list before redrawing every row. Each holder keeps the position and item from its
 * latest bind, and a tap on the row hands the tapped view, its id, that position and that item to
 * the click callback.
 */
package com.norvora.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvora.R
import com.norvora.base.NorvoraApp
import com.norvora.base.networking.responses.ShiftDetailsResponse.ShiftRateHour
import com.norvora.base.utils.Utils
import com.norvora.base.utils.getFormatDateTime12Hrs
import com.norvora.base.utils.isNullOrEmpty
import com.norvora.base.utils.printDifference
import java.text.DecimalFormat

@Suppress("DEPRECATION")
class ShiftsDetailsAdapter(
        private val mFilteredDataList: MutableList<ShiftRateHour>,
        private val clickListener: (View, Int, Int, ShiftRateHour) -> Unit)
    : RecyclerView.Adapter<ShiftsDetailsAdapter.ShiftDetailsHolder>() {
    /**
     * Holds its own copy of the most recent list given to setContainerDataList.
     */
    private val mContainerDataList = arrayListOf<ShiftRateHour>()
    /**
     * The pattern 0.00 always gives two decimal places, so a total of 12.5 is shown as 12.50.
     */
    val formatter: DecimalFormat = Utils.getDecimalFormmatter("0.00")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShiftDetailsHolder {
        return ShiftDetailsHolder(parent)
    }

    override fun onBindViewHolder(holder: ShiftDetailsHolder, position: Int) {
        holder.bindData(position)
    }

    override fun getItemCount(): Int {
        return mFilteredDataList.size
    }

    /**
     * Both lists are emptied before refilling, so the new data replaces the old rather than being
     * appended to it.
     */
    fun setContainerDataList(containerDataList: List<ShiftRateHour>) {
        this.mContainerDataList.clear()
        this.mFilteredDataList.clear()
        this.mContainerDataList.addAll(containerDataList)
        this.mFilteredDataList.addAll(mContainerDataList)
        notifyDataSetChanged()
    }

    inner class ShiftDetailsHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_shift_details_list, parent, false)),
            View.OnClickListener {
        private lateinit var mData: ShiftRateHour
        private var mPosition: Int = 0
        private lateinit var mTvStartDate: TextView
        private lateinit var mTvEndDate: TextView
        private lateinit var mTvAmount: TextView
        private lateinit var mTvTotalHours: TextView

        init {
            initView()
            itemView.setOnClickListener(this)
        }

        private fun initView() {
            mTvStartDate = itemView.findViewById(R.id.tv_start_date)
            mTvEndDate = itemView.findViewById(R.id.tv_end_date)
            mTvAmount = itemView.findViewById(R.id.tv_total_amount)
            mTvTotalHours = itemView.findViewById(R.id.tv_total_hours)
        }

        /**
         * Saves the position and item so that onClick can report them for this row.
         */
        fun bindData(position: Int) {
            mPosition = position
            mData = mFilteredDataList[mPosition]
            mTvStartDate.text = getFormatDateTime12Hrs(mData.fieldShiftStartDate)
            mTvEndDate.text = getFormatDateTime12Hrs(mData.fieldShiftEndDate)
            // The pound sign and the formatted amount fill the two arguments of the
            // grand_total_amount string resource.
            mTvAmount.text = NorvoraApp.INSTANCE.getString(R.string.grand_total_amount, "£", formatter.format(mData.totalAmount))

            // An hoursDay value from the data is shown as it is; when it is null or empty, the
            // hours are instead computed from the shift's start and end dates.
            if(mData.hoursDay.isNullOrEmpty()) {
                mTvTotalHours.text = printDifference(mData.fieldShiftStartDate, mData.fieldShiftEndDate, 0)
            } else {
                mTvTotalHours.text = mData.hoursDay
            }
        }

        /**
         * Passes the view's id so that a single callback can tell which view was tapped.
         */
        override fun onClick(v: View) {
            clickListener(v, v.id, mPosition, mData)
        }
    }
}
