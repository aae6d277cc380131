/*
 * Types BaseResponse with a nested result carrying a user id and a message after a notification is
 * saved.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationSaveResponse : BaseResponse<NotificationSaveResponse.NotificationResult>() {
    data class NotificationResult(
        @Expose @SerializedName("user_id") val userId: Int = 0,
        @Expose @SerializedName("message") val message: String
    )
}
