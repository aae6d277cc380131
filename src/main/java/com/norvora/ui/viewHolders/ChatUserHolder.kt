/*
 * Binds one chat user to a list row and passes taps to the clickListener supplied by the caller.
 * The listener tells a row tap from a heart tap by the view id it receives, and also gets the bind
 * position and the item.
 */
package com.norvora.ui.viewHolders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.norvora.R
import com.norvora.base.networking.responses.ChatUserListResponse
import com.norvora.base.utils.setVisible

/**
 * A row of the messages list: the carer, the unread count and the favourite heart. A tap on the
 * row or on the heart goes to clickListener with that view's id.
 */
class ChatUserHolder(
    parent: ViewGroup,
    override val clickListener: (view: View, id: Int, position: Int, item: ChatUserListResponse.User) -> Unit
) : BaseHolder<ChatUserListResponse.User>(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.item_chat_user_list, parent, false)
) {

    private val mTvName: TextView = itemView.findViewById(R.id.tv_chat_user_name)
    private val mTvLocality: TextView = itemView.findViewById(R.id.tv_chat_user_locality)
    private val mTvUnreadCount: TextView = itemView.findViewById(R.id.tv_chat_unread_count)
    private val mImgFavourite: ImageView = itemView.findViewById(R.id.img_chat_favourite)

    override fun bind(bindingData: ChatUserListResponse.User?, position: Int) {
        // A null item leaves the row as it was last bound, including its earlier click listeners.
        if (bindingData == null) return

        // The display name is used when it is non-empty; a null or empty display name falls back
        // to name.
        mTvName.text = if (bindingData.carerDisplayName.isNullOrEmpty()) bindingData.name else bindingData.carerDisplayName
        mTvLocality.text = bindingData.locality
        mTvUnreadCount.text = bindingData.unreadCount.toString()
        // The count text is always set but shown only above zero. For example, 0 hides the badge
        // and 3 shows "3".
        mTvUnreadCount.setVisible(bindingData.unreadCount > 0)
        mImgFavourite.setImageResource(if (bindingData.isFavourite) R.drawable.heart_filled else R.drawable.heart)

        // Listeners are set again on every bind so the captured item matches the current data. The
        // position passed on is the one at bind time.
        itemView.setOnClickListener { clickListener(it, it.id, position, bindingData) }
        mImgFavourite.setOnClickListener { clickListener(it, it.id, position, bindingData) }
    }
}
