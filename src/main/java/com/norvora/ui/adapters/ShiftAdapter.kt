/*
 * Pages shifts into a RecyclerView and adds one footer row that shows the loading or error state
 * with a retry action. The footer exists only while networkState is set and is not LOADED. In that
 * case getItemCount, getItemViewType and onBindViewHolder all treat the last position as the
 * footer. Layout resource ids double as view types. setNetworkState compares whether the footer is
 * present before and after a change, then sends an insert, remove or change notification for that
 * single position.
 */
package com.norvora.ui.adapters

import android.view.View
import android.view.ViewGroup

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.norvora.R
import com.norvora.base.networking.responses.ShiftsCarersListResponse
import com.norvora.base.pagination.NetworkState
import com.norvora.ui.interfaces.NavigateMessageCarerInterface
import com.norvora.ui.viewHolders.BaseHolder
import com.norvora.ui.viewHolders.NetworkStateItemViewHolder
import com.norvora.ui.viewHolders.ShiftHolder

class ShiftAdapter(
    private val retryCallback: () -> Unit,
    private val navigateMessageCarerInterface: NavigateMessageCarerInterface,
    private val clickListener: (View, Int, Int, ShiftsCarersListResponse.Shifts) -> Unit
)
    : PagedListAdapter<ShiftsCarersListResponse.Shifts, RecyclerView.ViewHolder>(ITEM_COMPARATOR) {

    companion object {
        /**
         * DiffUtil treats shifts with equal shiftId as the same item, and rebinds one only when
         * equals reports a difference.
         */
        val ITEM_COMPARATOR = object : DiffUtil.ItemCallback<ShiftsCarersListResponse.Shifts>() {

            override fun areContentsTheSame(
                oldItem: ShiftsCarersListResponse.Shifts,
                newItem: ShiftsCarersListResponse.Shifts
            ): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(
                oldItem: ShiftsCarersListResponse.Shifts,
                newItem: ShiftsCarersListResponse.Shifts
            ): Boolean {
                return oldItem.shiftId == newItem.shiftId
            }
        }
    }

    private var networkState: NetworkState? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {

            R.layout.item_shifts_carer_list -> ShiftHolder(
                parent,
                clickListener,
                navigateMessageCarerInterface
            )

            R.layout.item_network_state_progress -> NetworkStateItemViewHolder.create(
                parent,
                retryCallback
            )

            else -> throw IllegalArgumentException("unknown view type $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // The casts expect each holder to be a BaseHolder of the matching type. getItem
            // returns a nullable value, which is passed on to bind unchanged.
            R.layout.item_shifts_carer_list -> (holder as BaseHolder<ShiftsCarersListResponse.Shifts>).bind(
                getItem(
                    position
                ), position
            )
            R.layout.item_network_state_progress -> (holder as BaseHolder<NetworkState>).bind(
                networkState,
                position
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Example: 20 paged shifts with a LOADING state give an itemCount of 21, so position 20 is
        // the footer and positions 0 to 19 are shifts.
        return if (hasExtraRow() && position == itemCount - 1) {
            R.layout.item_network_state_progress
        } else {
            R.layout.item_shifts_carer_list
        }
    }

    override fun getItemCount(): Int {
        return super.getItemCount() + if (hasExtraRow()) 1 else 0
    }

    private fun hasExtraRow() = networkState != null && networkState != NetworkState.LOADED

    fun setNetworkState(newNetworkState: NetworkState?) {
        val previousState = this.networkState
        // Footer presence is read before and after the assignment so that the notification matches
        // the actual change in row count.
        val hadExtraRow = hasExtraRow()
        this.networkState = newNetworkState
        val hasExtraRow = hasExtraRow()
        if (hadExtraRow != hasExtraRow) {
            if (hadExtraRow) {
                // super.getItemCount() is the paged item count, which is also the footer's index.
                notifyItemRemoved(super.getItemCount())
            } else {
                notifyItemInserted(super.getItemCount())
            }
        } else if (hasExtraRow && previousState != newNetworkState) {
            // The footer stays but its state changed, for example from loading to an error, so
            // only that row is rebound.
            notifyItemChanged(itemCount - 1)
        }
    }


}
