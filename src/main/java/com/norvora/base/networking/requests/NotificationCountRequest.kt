/*
 * Carries only a user id, serialized by Gson under the user_id key.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NotificationCountRequest(
    @Expose @SerializedName("user_id")
    var userId: Int = 0
)
