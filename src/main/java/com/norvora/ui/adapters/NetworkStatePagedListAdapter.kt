/*
 * Adds a trailing status row to a PagedListAdapter by wrapping its count and view types around a
 * nullable NetworkState. getItemCount adds the row, getItemViewType gives it the last position,
 * and onCreateViewHolder and onBindViewHolder dispatch on those types. The caller must pass each
 * new load state to setNetworkState so RecyclerView hears of the row's insertion, removal or
 * change.
 */
package com.norvora.ui.adapters

import android.view.ViewGroup

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.norvora.R
import com.norvora.base.pagination.NetworkState
import com.norvora.ui.viewHolders.BaseHolder
import com.norvora.ui.viewHolders.NetworkStateItemViewHolder

/**
 * A paged list of one kind of row ([itemLayout], made by [createItemHolder]), followed by one
 * network-state row while a page loads or fails; that row retries through retryCallback. View
 * types are the layout ids.
 */
abstract class NetworkStatePagedListAdapter<T : Any>(
    private val itemLayout: Int,
    private val retryCallback: () -> Unit,
    comparator: DiffUtil.ItemCallback<T>
) : PagedListAdapter<T, RecyclerView.ViewHolder>(comparator) {

    /**
     * Null or LOADED means no extra row.
     */
    private var networkState: NetworkState? = null

    abstract fun createItemHolder(parent: ViewGroup): BaseHolder<T>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            itemLayout -> createItemHolder(parent)
            R.layout.item_network_state_progress -> NetworkStateItemViewHolder.create(parent, retryCallback)
            else -> throw IllegalArgumentException("unknown view type $viewType")
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            itemLayout -> (holder as BaseHolder<T>).bind(getItem(position), position)
            R.layout.item_network_state_progress -> (holder as NetworkStateItemViewHolder).bind(networkState, position)
        }
    }

    /**
     * With 10 loaded items and LOADING, itemCount is 11: position 10 gets the status layout and
     * positions 0–9 get itemLayout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (hasExtraRow() && position == itemCount - 1) {
            R.layout.item_network_state_progress
        } else {
            itemLayout
        }
    }

    override fun getItemCount(): Int = super.getItemCount() + if (hasExtraRow()) 1 else 0

    /**
     * NetworkState is a data class, so any NetworkState(SUCCESS, null) equals LOADED and also
     * hides the row.
     */
    private fun hasExtraRow() = networkState != null && networkState != NetworkState.LOADED

    /**
     * The row's index is super.getItemCount(), the number of items (10 items puts it at 10). If
     * the row stays but its state changes, for example from LOADING to an error, only that last
     * position is rebound.
     */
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
