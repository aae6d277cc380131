/*
 * Shows address search results in a RecyclerView and reports taps to a lambda supplied by the
 * caller. setContainerDataList and clear fill or empty two lists together. The adapter counts and
 * binds rows only from the filtered list, which holds the same entries as the container list after
 * each of those calls. Each holder keeps the position and item it last bound, so a tap can report
 * them along with the tapped view and its id.
 */
package com.norvora.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvora.R
import com.norvora.base.networking.responses.CarerSearchAddressListType1Response
import com.norvora.base.networking.responses.CarerSearchAddressListType1Response.AddressIds

class SearchAddressAdapter(
    private val clickListener: (View, Int, Int, CarerSearchAddressListType1Response.AddressIds) -> Unit
) : RecyclerView.Adapter<SearchAddressAdapter.SearchAddressHolder>() {

    private val mFilteredDataList = ArrayList<AddressIds>()
    private val mContainerDataList = ArrayList<AddressIds>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchAddressHolder {
        return SearchAddressHolder(parent)
    }

    override fun onBindViewHolder(holder: SearchAddressHolder, position: Int) {
        holder.bindData(position)
    }

    override fun getItemCount(): Int {
        return mFilteredDataList.size
    }

    fun setContainerDataList(containerDataList: List<AddressIds>) {
        mContainerDataList.clear()
        mFilteredDataList.clear()

        // Both lists get the same entries, and then a full refresh redraws every row.
        mContainerDataList.addAll(containerDataList)
        mFilteredDataList.addAll(containerDataList)
        notifyDataSetChanged()
    }

    fun clear() {
        mContainerDataList.clear()
        mFilteredDataList.clear()
        notifyDataSetChanged()
    }

    inner class SearchAddressHolder(
        parent: ViewGroup
    ) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_search_address, parent, false)
        ), View.OnClickListener {

        private var mPosition: Int = 0
        private lateinit var mTvAddressText: TextView
        private lateinit var mUrl: AddressIds

        init {
            initView()

            itemView.setOnClickListener(this)
        }

        private fun initView() {
            mTvAddressText = itemView.findViewById(R.id.tv_address_text)
        }

        fun bindData(position: Int) {
            mPosition = position

            mUrl = mFilteredDataList[mPosition]

            // An entry that groups several addresses gets a count suffix. For example, a count of
            // 3 shows "summaryLine (3 Addresses)", while a count of 1 or less shows the summary
            // alone.
            if (mUrl.count > 1) {
                mTvAddressText.text = "${mUrl.summaryLine} (${mUrl.count} Addresses)"
            } else {
                mTvAddressText.text = mUrl.summaryLine
            }
        }

        override fun onClick(v: View) {
            // mUrl is lateinit, so this depends on bindData having run for this holder, which
            // RecyclerView does before it shows a row.
            clickListener(v, v.id, mPosition, mUrl)
        }
    }
}
