/*
 * Holds the request body for chat message calls. Gson writes it out under the snake_case keys
 * given by @SerializedName.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChatMessageRequest(
    @Expose
    @SerializedName("category") var category: String = "",
    @Expose
    @SerializedName("user_id") var userId: Int = 0,
    @Expose
    @SerializedName("receiver_id") var receiverId: Int = 0,
    @Expose
    @SerializedName("thread_id") var threadId: Int = 0,
    @Expose
    @SerializedName("carer2_id") var carer2_id: Int = 0,
    @Expose
    @SerializedName("offset") var offset: Int = 0,
    @SerializedName("message_id") var messageId: Int = 0,
    @SerializedName("un_read_count") var unread_count: String = "",
    @SerializedName("agreement_id") var agreement_id: Int = 0,
    @SerializedName("notification_id") var notification_id: Int = 0,
    @SerializedName("shift_id") var shift_id: Int = 0,
    @SerializedName("job_id") var job_id: Int = 0,
    @SerializedName("client_id") var client_id: Int = 0,
    @SerializedName("carer_id") var carer_id: Int = 0,
    @SerializedName("meeting_id") var meeting_id: Int = 0
)
