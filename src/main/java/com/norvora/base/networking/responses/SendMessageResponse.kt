/*
 * Holds the server's reply to a sent chat message: sender, receiver, thread and message ids, the
 * text and its creation value, bound by SerializedName keys.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Sets the type argument of BaseResponse to SendMessageResult.
 */
class SendMessageResponse : BaseResponse<SendMessageResponse.SendMessageResult>(){

    /**
     * Every property has a default, so a no-argument constructor exists and a missing key keeps
     * its default; created is read as a Double.
     */
    data class SendMessageResult(
            @Expose
            @SerializedName("user_id")
            var userId: Int = 0,

            @Expose
            @SerializedName("receiver_id")
            var recevierId: Int = 0,

            @Expose
            @SerializedName("thread_id")
            var threadId: Int = 0,

            @Expose
            @SerializedName("chat_message")
            var chatMessage: String = "",

            @Expose
            @SerializedName("created")
            var created: Double = 0.0,

            @Expose
            @SerializedName("message_id")
            var messageId: Int = 0,

            @Expose
            @SerializedName("message")
            var message: String = ""

    )

}
