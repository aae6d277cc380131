package com.norvora.ui.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.norvora.R
import com.norvora.base.networking.responses.CarerResponse
import com.norvora.ui.interfaces.FavoriteUnFavoriteCarerInterface
import com.norvora.ui.interfaces.InviteToJobInterface
import com.norvora.ui.viewHolders.CarerHolder

/**
 * The paged carer search list: one CarerHolder row per carer, plus a progress/retry row after them
 * while a page loads or fails. A row tap goes to viewProfile with the carer of that row.
 */
class CarerAdapter(
    retryCallback: () -> Unit,
    private val onfavoriteUnFavoriteCarerInterface: FavoriteUnFavoriteCarerInterface,
    private val onInviteToJob: InviteToJobInterface,
    private val viewProfile: (
        view: View,
        id: Int,
        position: Int,
        carer: CarerResponse.Carer
    ) -> Unit
) : NetworkStatePagedListAdapter<CarerResponse.Carer>(R.layout.item_carer_list, retryCallback, ITEM_COMPARATOR) {

    override fun createItemHolder(parent: ViewGroup) = CarerHolder(
        parent,
        { view, id, position, carer -> carer?.let { viewProfile(view, id, position, it) } },
        onInviteToJob,
        onfavoriteUnFavoriteCarerInterface
    )

    companion object {
        val ITEM_COMPARATOR = object : DiffUtil.ItemCallback<CarerResponse.Carer>() {
            override fun areItemsTheSame(
                oldItem: CarerResponse.Carer,
                newItem: CarerResponse.Carer,
            ): Boolean {
                return oldItem.carerId == newItem.carerId
            }

            override fun areContentsTheSame(
                oldItem: CarerResponse.Carer,
                newItem: CarerResponse.Carer,
            ): Boolean {
                return oldItem == newItem
            }
        }
    }
}
