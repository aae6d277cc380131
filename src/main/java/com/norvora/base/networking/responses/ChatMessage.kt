/*
 * Chat message model that Gson fills from JSON, with extra display fields, which derives its list
 * view type and compares messages by id alone.
 */
package com.norvora.base.networking.responses

import com.norvora.base.enums.ChatMessageType
import com.norvora.base.enums.ChatMessageTypeEnum
import com.norvora.base.utils.getCurrentUserId
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.Objects

class ChatMessage {
    @Expose
    @SerializedName("MessageId")
    var messageId = 0

    @Expose
    @SerializedName("MessageType")
    var messageType = 0

    @Expose
    @SerializedName("SenderUserId")
    var senderUserId = 0

    @Expose
    @SerializedName("Message")
    var message = ""

    @Expose
    @SerializedName("MessageTime")
    var messageTime = ""

    @Expose
    @SerializedName("MessageTimeUnixtimeStamp")
    var messageTimeUnixtimeStamp = ""

    @Expose
    @SerializedName("MediaURL")
    var mediaURL = ""

    @Expose
    @SerializedName("MediaURLThumbnail")
    var mediaURLThumbnail = ""

    var chatDateTime = ""

    var userName = ""
    var profilePic = ""

    /**
     * UNREAD is checked before the sender, so an unread marker always gets its own bubble;
     * otherwise a TEXT message from the current user gives SENDER_BUBBLE, and any other type gives
     * SENDER_BUBBLE_IMAGE. Types are compared by ordinal, so reordering either enum changes the
     * mapping.
     */
    val viewTypeFromMessage: Int
        get() {
            return if (messageType == ChatMessageType.UNREAD.ordinal) {
                ChatMessageTypeEnum.UNREAD_MESSAGE_BUBBLE.ordinal;
            } else if (getCurrentUserId() == senderUserId
            ) {
                if (messageType == ChatMessageType.TEXT.ordinal) ChatMessageTypeEnum.SENDER_BUBBLE.ordinal else ChatMessageTypeEnum.SENDER_BUBBLE_IMAGE.ordinal
            } else {
                if (messageType == ChatMessageType.TEXT.ordinal) ChatMessageTypeEnum.RECEIVER_BUBBLE.ordinal else ChatMessageTypeEnum.RECEIVER_BUBBLE_IMAGE.ordinal
            }
        }

    /**
     * Equality uses messageId alone, so two messages left at id 0 are equal and collapse into one
     * in a set.
     */
    override fun hashCode() = Objects.hashCode(messageId)
    override fun equals(other: Any?) =
        other is ChatMessage && other.messageId == messageId
}
