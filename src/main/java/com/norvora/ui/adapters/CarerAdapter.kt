package com.norvora.ui.adapters

import android.view.View
import android.view.ViewGroup

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.norvora.R
import com.norvora.base.networking.responses.CarerResponse
import com.norvora.base.pagination.NetworkState
import com.norvora.ui.interfaces.FavoriteUnFavoriteCarerInterface
import com.norvora.ui.interfaces.InviteToJobInterface
import com.norvora.ui.viewHolders.BaseHolder
import com.norvora.ui.viewHolders.CarerHolder
import com.norvora.ui.viewHolders.NetworkStateItemViewHolder

/**
 * The paged carer search list: one CarerHolder row per carer, plus a progress/retry row after them
 * while a page loads or fails. A row tap goes to viewProfile with the carer of that row.
 */
class CarerAdapter(
    private val retryCallback: () -> Unit,
    private val onfavoriteUnFavoriteCarerInterface: FavoriteUnFavoriteCarerInterface,
    private val onInviteToJob: InviteToJobInterface,
    private val viewProfile: (
        view: View,
        id: Int,
        position: Int,
        carer: CarerResponse.Carer
    ) -> Unit
) : PagedListAdapter<CarerResponse.Carer, RecyclerView.ViewHolder>(ITEM_COMPARATOR) {

    /**
     * Null or LOADED means no footer row.
     */
    private var networkState: NetworkState? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.item_carer_list -> CarerHolder(
                parent,
                { view, id, position, carer -> carer?.let { viewProfile(view, id, position, it) } },
                onInviteToJob,
                onfavoriteUnFavoriteCarerInterface
            )
            R.layout.item_network_state_progress -> NetworkStateItemViewHolder.create(parent, retryCallback)
            else -> throw IllegalArgumentException("unknown view type $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            R.layout.item_carer_list -> (holder as BaseHolder<CarerResponse.Carer>).bind(getItem(position), position)
            R.layout.item_network_state_progress -> (holder as BaseHolder<NetworkState>).bind(networkState, position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (hasExtraRow() && position == itemCount - 1) {
            R.layout.item_network_state_progress
        } else {
            R.layout.item_carer_list
        }
    }

    private fun hasExtraRow(): Boolean {
        return networkState != null && networkState != NetworkState.LOADED
    }

    override fun getItemCount(): Int {
        return super.getItemCount() + if (hasExtraRow()) 1 else 0
    }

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

    fun setNetworkState(newNetworkState: NetworkState?) {
        val previousState = this.networkState
        val hadExtraRow = hasExtraRow()
        this.networkState = newNetworkState
        val hasExtraRow = hasExtraRow()
        if (hadExtraRow != hasExtraRow) {
            if (hadExtraRow) {
                notifyItemRemoved(super.getItemCount())
            } else {
                notifyItemInserted(super.getItemCount())
            }
        } else if (hasExtraRow && previousState != newNetworkState) {
            notifyItemChanged(itemCount - 1)
        }
    }
}
