package com.norvora.base.enums

/**
 * The chat list's row types. value is the RecyclerView view type, and the adapter maps it back
 * with values()[viewType], so each value must equal its ordinal.
 */
enum class ChatMessageTypeEnum(val value: Int) {
    SENDER_BUBBLE(0),
    RECEIVER_BUBBLE(1),
    UNREAD_MESSAGE_BUBBLE(2),
    SENDER_BUBBLE_IMAGE(3),
    RECEIVER_BUBBLE_IMAGE(4)
}
