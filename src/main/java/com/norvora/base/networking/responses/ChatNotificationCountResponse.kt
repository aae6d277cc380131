/*
 * Models a chat notification count reply that Gson maps from JSON. The count and message are
 * nested in ChatNotification, which is passed as BaseResponse's type argument.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChatNotificationCountResponse :
    BaseResponse<ChatNotificationCountResponse.ChatNotification>() {

    data class ChatNotification(
        @Expose
        @SerializedName("count")
        var count: Int = 0,
        @Expose
        @SerializedName("message")
        var message: String = ""
    )
}
