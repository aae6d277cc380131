/*
 * Shows a chat conversation as a list of sent and received message bubbles, with sticky date
 * headers above groups of messages. The adapter works on a fixed list of messages given at
 * construction, and each message's sender flag picks both its view type and the holder class that
 * binds it. The sticky header library asks getHeaderId which messages share a header and then
 * binds one header view per group from the first message's timestamp. Received bubbles report taps
 * to the caller's callback together with the message they show.
 */
package com.norvora.ui.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions
import com.norvora.R
import com.norvora.base.enums.ChatMessageTypeEnum
import com.norvora.base.enums.FromScreenEnum
import com.norvora.base.networking.responses.ChatMessageResponse
import com.norvora.base.utils.ChatHelper
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.addUnderLine
import com.norvora.base.utils.getUnixToDate
import com.norvora.base.utils.loadImage
import com.norvora.base.utils.removeLinksUnderline
import com.norvora.base.utils.toUnixTimeStamp
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

import java.util.Locale

/**
 * The callback gets the tapped view, the position twice and the tapped message; it is only wired
 * up by received bubbles.
 */
class ChatWithCarersChatAdapter(
    private val mDataList: List<ChatMessageResponse.Messages>,
    private val mListener: (View, Int, Int, ChatMessageResponse.Messages) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    /**
     * The integer view type is used as an index into the enum's values, so it must match that
     * constant's ordinal; anything other than the two bubble types falls back to the section
     * holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder
        when (ChatMessageTypeEnum.values()[viewType]) {

            ChatMessageTypeEnum.SENDER_BUBBLE -> viewHolder = ChatSenderBubbleHolder(parent)
            ChatMessageTypeEnum.RECEIVER_BUBBLE -> viewHolder = ChatReceiverBubbleHolder(parent)


            else -> {
                viewHolder = ChatSectionHolder(parent)
            }
        }
        return viewHolder
    }

    /**
     * The cast must agree with getItemViewType, since both read the same sender flag: true means a
     * sender bubble and false means a receiver bubble.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (mDataList[position].sender){
            (holder as ChatSenderBubbleHolder).bindData(position)
        }else{
            (holder as ChatReceiverBubbleHolder).bindData(position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (mDataList[position].sender) ChatMessageTypeEnum.SENDER_BUBBLE.value
        else ChatMessageTypeEnum.RECEIVER_BUBBLE.value
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    /**
     * Adjacent messages with equal ids are grouped under one sticky header. A message whose
     * messageId is 0 gets -1 rather than an id derived from its timestamp.
     */
    override fun getHeaderId(position: Int): Long {
        val messages = mDataList[position]
        return if (messages.messageId != 0) messages.createdTimestamp.toUnixTimeStamp() else -1
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val inflatedView = inflater.inflate(R.layout.item_chat_sticky_header, parent, false)
        // The header needs no holder logic of its own, so an anonymous holder only wraps the
        // inflated view.
        return object : RecyclerView.ViewHolder(inflatedView) {}
    }

    /**
     * The header text is the message's timestamp formatted by ChatHelper with a day-name pattern
     * and a month-day-year pattern, then upper-cased in the default locale. The cast needs the
     * header layout's root to be a LinearLayout.
     */
    override fun onBindHeaderViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        (viewHolder.itemView as LinearLayout).findViewById<TextView>(R.id.tv_section_header_title).text =
            ChatHelper().getTimeForStickyHeader(
                mDataList[i].createdTimestamp,
                FromScreenEnum.F_CHAT,
                "EEEE",
                "MMM dd,yyyy"
            ).uppercase(Locale.getDefault())
    }

    inner class ChatSectionHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_unread_message, parent, false)) {

        private var mPosition: Int = 0
        private var mData: String = ""

        /**
         * Reads the same view id as the sticky header layout, but from the unread-message layout.
         */
        private val mDateText: TextView = itemView.findViewById(R.id.tv_section_header_title)

        fun bindData(position: Int) {
            mPosition = position
            // Shows the message object's string form, not just its message text.
            mData = mDataList[mPosition].toString()
            mDateText.text = mData
        }

    }

    inner class ChatSenderBubbleHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_bubble_sender, parent, false)) {

        private val mTxtChatMsg: TextView = itemView.findViewById(R.id.tv_my_bio)
        private val mTxtChatTime: TextView = itemView.findViewById(R.id.txt_time)
        private var mPosition: Int = 0

        /**
         * Shows the message text and its timestamp as 12-hour time with an AM/PM marker.
         */
        fun bindData(position: Int) {
            mPosition = position
            val chatMsg = mDataList[mPosition]
            mTxtChatMsg.text = chatMsg.message
            mTxtChatTime.text = chatMsg.createdTimestamp.getUnixToDate("hh:mm aa")

        }

    }


    inner class ChatReceiverBubbleHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_bubble_receiver, parent, false)) {

        private val mTxtChatMsg: TextView = itemView.findViewById(R.id.tv_my_bio)
        private val mTxtChatTime: TextView = itemView.findViewById(R.id.txt_time)
        private val rootView: View = itemView.findViewById(R.id.root)
        private val mIMGUser: ImageView = itemView.findViewById(R.id.roundedImageView)
        private val mTxtUserName: TextView = itemView.findViewById(R.id.txt_username)
        private var mPosition: Int = 0
        fun bindData(position: Int) {
            mPosition=position
            val chatMsg = mDataList[mPosition]
            // The bound message is kept in the view's tag so the shared click listener can hand
            // back the message this row currently shows after the holder is recycled.
            itemView.tag = mDataList[position]
            // Every received bubble shows the one picture URL stored under "Chat_picture", with
            // the placeholder used while loading or on failure.
            val chat_pic = SharedPref.read("Chat_picture", "")
            val req = RequestOptions.centerCropTransform()
            mIMGUser.loadImage(chat_pic, R.drawable.placeholder, R.drawable.placeholder, req)
            mTxtChatMsg.text = "" + chatMsg.message
            val deepLinkScreenName = mDataList[position].deepLinkScreenName
            // A non-blank deep-link screen name marks the message as tappable by underlining the
            // given string resource; otherwise the underline is removed and the text is shown in
            // black.
            if (deepLinkScreenName != null && deepLinkScreenName.isNotBlank()) {
                mTxtChatMsg.addUnderLine(mTxtChatMsg.context.getString(R.string.underline_post_needs))
            } else {
                mTxtChatMsg.removeLinksUnderline(Color.BLACK)
            }
            mTxtChatTime.text = "" + chatMsg.createdTimestamp.getUnixToDate("hh:mm aa")
            mTxtChatMsg.setOnClickListener(clickListener)
            rootView.setOnClickListener(clickListener)
        }

        /**
         * Created once per holder and reused on every bind. It passes the holder's own current
         * position for both integer arguments, not the value given to bindData.
         */
        private val clickListener = View.OnClickListener {
            mListener(itemView, position, position, itemView.tag as ChatMessageResponse.Messages)
        }

    }

}
