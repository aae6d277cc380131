/*
 * Holds a chat thread payload that Gson reads from JSON through the @SerializedName keys: one
 * ChatMessage with thread, receiver and job data plus a list of Messages. Each Messages entry
 * turns its sender flag into a bubble view type through checkMessage.
 */
package com.norvora.base.networking.responses

import com.norvora.base.enums.ChatMessageTypeEnum
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChatMessageResponse : BaseResponse<ChatMessageResponse.ChatMessage>() {


    /**
     * Thread-level data; jobDetails has no default, so Kotlin callers building a ChatMessage must
     * always pass a JobDetails, and auto-reply entries reuse the ReplySuggestion type from
     * CarerAppGetconfigResponse.
     */
    data class ChatMessage(
        @Expose
        @SerializedName("user_id")
        val userid: Int = 0,
        @Expose
        @SerializedName("is_show_quick_reply")
        val isShowQuickReply: Boolean = false,
        @Expose
        @SerializedName("receiver_id")
        val receiverId: Int = 0,
        @Expose
        @SerializedName("is_chat_enabled")
        val isChatEnabled:Int=0,
        @Expose
        @SerializedName("auto_messages")
        var autoReplySuggestions: MutableList<CarerAppGetconfigResponse.ReplySuggestion> = arrayListOf(),
        @Expose
        @SerializedName("thread_id")
        val threadId: Int = 0,
        @Expose
        @SerializedName("offset")
        val offset: Int = 0,
        @Expose
        @SerializedName("receiver_name")
        val receiverName: String = "",
        @Expose
        @SerializedName("carer_display_name")
        val carerDisplayName: String? = null,
        @Expose
        @SerializedName("client_display_name")
        var clientDisplayName: String = "",
        @Expose
        @SerializedName("receiver_picture")
        val receiverPicture: String = "",
        @Expose
        @SerializedName("is_last")
        val isLast: Boolean = false,
        @Expose
        @SerializedName("messages")
        val messages: MutableList<Messages> = arrayListOf(),
        @Expose
        @SerializedName("message")
        val message: String = "",
        @Expose
        @SerializedName("is_admin")
        var isAdmin: Boolean = false,
        @Expose
        @SerializedName("job_detail")
        val jobDetails: JobDetails
    ) {
        // Returns the receiver's picture, so the image shown is that of the other party in the
        // thread.
        fun userImage(): String = receiverPicture
    }

    /**
     * jobMessage is the only field without a default, so it must be given whenever a JobDetails is
     * built in Kotlin.
     */
    data class JobDetails(
        @Expose
        @SerializedName("job_id")
        var jobId: String = "",
        @Expose
        @SerializedName("job_number")
        var jobNumber: String = "",
        @Expose
        @SerializedName("job_date")
        var jobDate: Long = 0,
        @Expose
        @SerializedName("job_title")
        var jobTitle: String = "",
        @Expose
        @SerializedName("location")
        var jobLocation: String = "",
        @Expose
        @SerializedName("job_message")
        var jobMessage: String
    )


    data class Messages(
        @Expose
        @SerializedName("message_id")
        var messageId: Int = 0,
        @Expose
        @SerializedName("Message")
        var message: String = "",
        @Expose
        @SerializedName("created_timestamp")
        var createdTimestamp: Double = 0.0,
        var receiverNameM: String = "",
        @Expose
        @SerializedName("sender")
        var sender: Boolean = false,
        @Expose
        @SerializedName("deeplink_screen_name")
        var deepLinkScreenName: String = ""

        ) {
        /**
         * Returns an enum ordinal, so reordering ChatMessageTypeEnum changes these numbers; for
         * example, sender true gives SENDER_BUBBLE's position.
         */
        fun checkMessage(): Int =
            if (sender) {
                ChatMessageTypeEnum.SENDER_BUBBLE.ordinal
            } else {
                ChatMessageTypeEnum.RECEIVER_BUBBLE.ordinal
            }
    }

}
