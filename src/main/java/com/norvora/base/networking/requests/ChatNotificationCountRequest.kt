/*
 * Gson body holding a user id and an integer count type, both defaulting to 0.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChatNotificationCountRequest(
    @Expose
    @SerializedName("user_id") var userId: Int = 0,
    @Expose
    @SerializedName("count_type") var countType: Int = 0
    )
