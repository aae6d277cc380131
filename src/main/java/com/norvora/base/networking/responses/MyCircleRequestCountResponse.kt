package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The reply of the circle request count call: the unread counts of the dashboard's badges. The
 * path is the one of fetchNotificationCount, so the keys are those of NotificationCountResponse.
 */
class MyCircleRequestCountResponse : BaseResponse<MyCircleRequestCountResponse.CircleRequestCount>() {

    data class CircleRequestCount(
        @Expose
        @SerializedName("unread_chat_messages_count")
        var messagesCount: Int = 0,
        @Expose
        @SerializedName("unread_all_notificaions_count")
        var notificationCount: Int = 0,
        @Expose
        @SerializedName("message")
        var message: String = ""
    )
}
