/*
 * Pages favourite-carer items into a list and adds one trailing status row whenever the network
 * state is neither null nor LOADED. The item count, the view type and the bind logic all check
 * hasExtraRow, so the footer always sits at the last position after the paged items.
 * setNetworkState is the only method that changes that state, and it sends the matching insert,
 * remove or change notification. Carer rows get the click and favourite callbacks, and the status
 * row gets the retry callback.
 */
package com.norvora.ui.adapters

import android.view.View
import android.view.ViewGroup

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.norvora.R
import com.norvora.base.networking.responses.FavouriteCarerResponse
import com.norvora.base.pagination.NetworkState
import com.norvora.ui.interfaces.FavoriteUnFavoriteCarerInterface
import com.norvora.ui.viewHolders.BaseHolder
import com.norvora.ui.viewHolders.FavoriteCarerHolder
import com.norvora.ui.viewHolders.NetworkStateItemViewHolder

class FavoriteCarerAdapter(
    private val retryCallback: () -> Unit,
    private val favouriteUnFavourite: FavoriteUnFavoriteCarerInterface,
    private val clickListener: (
        view: View,
        position: Int,
        carerId: Int,
        carerData: FavouriteCarerResponse.Carer
    ) -> Unit
) : PagedListAdapter<FavouriteCarerResponse.Carer, RecyclerView.ViewHolder>(ITEM_COMPARATOR) {

    /**
     * Null and LOADED both mean there is no footer row.
     */
    private var networkState: NetworkState? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.item_carer_list -> FavoriteCarerHolder(
                parent,
                clickListener,
                favouriteUnFavourite
            )
            R.layout.item_network_state_progress -> NetworkStateItemViewHolder.create(parent, retryCallback)
            else -> throw IllegalArgumentException("unknown view type $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            R.layout.item_carer_list -> (holder as BaseHolder<FavouriteCarerResponse.Carer>).bind(getItem(position), position)
            // The footer row binds the current networkState rather than a list item.
            R.layout.item_network_state_progress-> (holder as BaseHolder<NetworkState>).bind(networkState, position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // With 10 loaded carers and an extra row, itemCount is 11 and only position 10 is the
        // footer.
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
        val ITEM_COMPARATOR = object : DiffUtil.ItemCallback<FavouriteCarerResponse.Carer>() {
            override fun areItemsTheSame(
                oldItem: FavouriteCarerResponse.Carer,
                newItem: FavouriteCarerResponse.Carer,
            ): Boolean {
                // Carers with the same carerId are treated as the same row, and areContentsTheSame
                // then uses equals to decide whether the row needs rebinding.
                return oldItem.carerId == newItem.carerId
            }

            override fun areContentsTheSame(
                oldItem: FavouriteCarerResponse.Carer,
                newItem: FavouriteCarerResponse.Carer,
            ): Boolean {
                return oldItem == newItem
            }

        }
    }

    fun setNetworkState(newNetworkState: NetworkState?) {
        val previousState = this.networkState
        // Footer presence is captured before the assignment so it can be compared with presence
        // afterwards.
        val hadExtraRow = hasExtraRow()
        this.networkState = newNetworkState
        val hasExtraRow = hasExtraRow()
        if (hadExtraRow != hasExtraRow) {
            if (hadExtraRow) {
                // With 10 carers the footer was at index 10, which equals super.getItemCount()
                // because the paged count excludes the footer.
                notifyItemRemoved(super.getItemCount())
            } else {
                notifyItemInserted(super.getItemCount())
            }
        } else if (hasExtraRow && previousState != newNetworkState) {
            // Here itemCount - 1 is the footer, since hasExtraRow is still true after the
            // assignment.
            notifyItemChanged(itemCount - 1)
        }
    }

}
