/*
 * Types BaseResponse with a nested payload holding the id and message of the notification marked
 * read.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationReadUpdateResponse : BaseResponse<NotificationReadUpdateResponse.Notification>() {

    /**
     * All parameters have defaults, so Kotlin emits a no-argument constructor for Gson to use.
     */
    data class Notification(
        @Expose @SerializedName("notification_id") var notificationId: Int = 0,
        @Expose @SerializedName("msg") var message: String = ""
    )
}
