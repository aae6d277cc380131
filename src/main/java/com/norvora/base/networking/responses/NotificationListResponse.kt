/*
 * Parses a notification list through Gson into NotificationResponse, which is the type argument of
 * BaseResponse and holds a message and a list of Notification items.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationListResponse :
    BaseResponse<NotificationListResponse.NotificationResponse>() {
    data class NotificationResponse(
        @SerializedName("message")
        @Expose
        val message: String = "",
        @SerializedName("notifications")
        @Expose
        var notification: List<Notification> = ArrayList()
    )

    /**
     * Each item carries an id, title, desc, a numeric dateTime and an unread flag. The defaults
     * give a no-argument constructor, so if the "unread" key is absent, isUnRead stays false.
     */
    data class Notification(
        @SerializedName("id")
        @Expose
        var id: Int = 0,
        @SerializedName("title")
        @Expose
        var title: String = "",
        @SerializedName("desc")
        @Expose
        var desc: String = "",
        @SerializedName("date_time")
        @Expose
        var dateTime: Long = 0,
        @SerializedName("unread")
        @Expose
        var isUnRead: Boolean = false
    )
}
