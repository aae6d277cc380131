/*
 * Gson model for a paged carer notification list: BaseResponse carries a CarerNotificationResult,
 * which holds paging fields and a list of Notification entries.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarerNotificationListResponse : BaseResponse<CarerNotificationListResponse.CarerNotificationResult>() {
    /**
     * Every parameter has a default, so Kotlin generates a no-argument constructor and any key
     * absent from the JSON keeps its default, such as an empty notification list. isLastRow and
     * offsetRow let a caller decide whether to request another page.
     */
    data class CarerNotificationResult(
        @SerializedName("user_id")
        @Expose
        var userId: Int = 0,

        @SerializedName("offset")
        @Expose
        var offset: Int = 0,

        @SerializedName("user_role")
        @Expose
        var userRole: Int = 0,

        @SerializedName("message")
        @Expose
        var message: String = "",

        @SerializedName("is_last_row")
        @Expose
        var isLastRow: Boolean = false,

        @SerializedName("offset_rows")
        @Expose
        var offsetRow: Int = 0,

        @SerializedName("noitfications")
        @Expose
        var notificationList: List<Notification> = ArrayList()
    )
   /**
    * The key strings are matched literally, so a Kotlin property can be renamed freely, but
    * editing a key string changes which JSON field is read. isRead is numeric, not Boolean.
    */
   data class Notification(
       @SerializedName("notification_id")
       @Expose
       var notificationId: Int = 0,
       @SerializedName("categoy_id")
       @Expose
       var categoryId: Int = 0,

       @SerializedName("notificaiton_title")
       @Expose
       var notificaitonTitle: String = "",

       @SerializedName("notification_desc")
       @Expose
       var notificationDesc: String = "",

       @SerializedName("id")
       @Expose
       var id: Int = 0,

       @SerializedName("is_read")
       @Expose
       var isRead: Int = 0,

       @SerializedName("created_at")
       @Expose
       var createdAt: Long = 0,

       @SerializedName("job_id")
       @Expose
       var jobId: Long = 0
   )
}
