/*
 * Identifies a user and a notification plus a read state; all three are integers, so is_read
 * serializes as a number.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NotificationReadUpdateRequest(
    @Expose @SerializedName("user_id")
    var userId: Int = 0,

    @Expose @SerializedName("notification_id")
    var notificationId: Int = 0,

    @Expose @SerializedName("is_read")
    var isRead: Int = 0
)
