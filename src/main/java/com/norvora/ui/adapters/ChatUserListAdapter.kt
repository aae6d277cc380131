package com.norvora.ui.adapters

import android.view.View
import android.view.ViewGroup

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.norvora.R
import com.norvora.base.networking.responses.ChatUserListResponse
import com.norvora.base.pagination.NetworkState
import com.norvora.ui.viewHolders.ChatUserHolder
import com.norvora.ui.viewHolders.NetworkStateItemViewHolder

/**
 * Paged list of chat threads with one extra trailing row for loading or error state. retryCallback
 * is handed to that row.
 */
class ChatUserListAdapter(
    private val retryCallback: () -> Unit,
    private val clickListener: (View, Int, Int, ChatUserListResponse.User) -> Unit
) : PagedListAdapter<ChatUserListResponse.User, RecyclerView.ViewHolder>(ITEM_COMPARATOR) {

    private var networkState: NetworkState? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.item_chat_user_list -> ChatUserHolder(parent, clickListener)
            R.layout.item_network_state_progress -> NetworkStateItemViewHolder.create(parent, retryCallback)
            else -> throw IllegalArgumentException("unknown view type $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            R.layout.item_chat_user_list -> (holder as ChatUserHolder).bind(getItem(position), position)
            R.layout.item_network_state_progress ->
                (holder as NetworkStateItemViewHolder).bind(networkState, position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (hasExtraRow() && position == itemCount - 1) {
            R.layout.item_network_state_progress
        } else {
            R.layout.item_chat_user_list
        }
    }

    override fun getItemCount(): Int = super.getItemCount() + if (hasExtraRow()) 1 else 0

    private fun hasExtraRow(): Boolean {
        return networkState != null && networkState != NetworkState.LOADED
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

    companion object {
        val ITEM_COMPARATOR = object : DiffUtil.ItemCallback<ChatUserListResponse.User>() {
            override fun areItemsTheSame(
                oldItem: ChatUserListResponse.User,
                newItem: ChatUserListResponse.User
            ): Boolean = oldItem.threadId == newItem.threadId

            override fun areContentsTheSame(
                oldItem: ChatUserListResponse.User,
                newItem: ChatUserListResponse.User
            ): Boolean = oldItem == newItem
        }
    }
}
