package com.norvora.ui.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.norvora.R
import com.norvora.base.networking.responses.ShiftsCarersListResponse
import com.norvora.ui.interfaces.NavigateMessageCarerInterface
import com.norvora.ui.viewHolders.ShiftHolder

/**
 * Paged list of shifts, optionally followed by one network-state row that can retry through
 * retryCallback.
 */
class ShiftAdapter(
    retryCallback: () -> Unit,
    private val navigateMessageCarerInterface: NavigateMessageCarerInterface,
    private val clickListener: (View, Int, Int, ShiftsCarersListResponse.Shifts) -> Unit
)
    : NetworkStatePagedListAdapter<ShiftsCarersListResponse.Shifts>(
        R.layout.item_shifts_carer_list, retryCallback, ITEM_COMPARATOR
    ) {

    companion object {
        val ITEM_COMPARATOR = object : DiffUtil.ItemCallback<ShiftsCarersListResponse.Shifts>() {

            override fun areContentsTheSame(
                oldItem: ShiftsCarersListResponse.Shifts,
                newItem: ShiftsCarersListResponse.Shifts
            ): Boolean {
                return oldItem == newItem
            }

            // Identity is the shiftId, so an edited shift updates in place instead of being
            // treated as a new item.
            override fun areItemsTheSame(
                oldItem: ShiftsCarersListResponse.Shifts,
                newItem: ShiftsCarersListResponse.Shifts
            ): Boolean {
                return oldItem.shiftId == newItem.shiftId
            }
        }
    }

    override fun createItemHolder(parent: ViewGroup) = ShiftHolder(
        parent,
        clickListener,
        navigateMessageCarerInterface
    )
}
