/*
 * Describes one chat message from a user to a receiver in a thread, plus a deeplink screen name,
 * serialized by Gson under the keys shown.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SendMessageRequest(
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
    @SerializedName("deeplink_screen_name")
    var deeplink_screen_name: String = ""
)
