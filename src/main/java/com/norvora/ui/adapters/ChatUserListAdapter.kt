/*
 * Supplies chat-thread rows to the shared paged-list base, which adds the trailing loading/error
 * row and sends only thread positions to ChatUserHolder. Rows are matched across pages by
 * threadId.
 */
package com.norvora.ui.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.norvora.R
import com.norvora.base.networking.responses.ChatUserListResponse
import com.norvora.ui.viewHolders.ChatUserHolder

/**
 * Paged list of chat threads with one extra trailing row for loading or error state. retryCallback
 * is handed to that row.
 */
class ChatUserListAdapter(
    retryCallback: () -> Unit,
    private val clickListener: (View, Int, Int, ChatUserListResponse.User) -> Unit
) : NetworkStatePagedListAdapter<ChatUserListResponse.User>(R.layout.item_chat_user_list, retryCallback, ITEM_COMPARATOR) {

    override fun createItemHolder(parent: ViewGroup) = ChatUserHolder(parent, clickListener)

    companion object {
        val ITEM_COMPARATOR = object : DiffUtil.ItemCallback<ChatUserListResponse.User>() {
            // Two entries with the same threadId are the same row, so a thread whose other fields
            // changed is rebound in place rather than moved as a new row.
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
