/*
 * Carries the user id and device token for a logout call, which Gson serializes under snake_case
 * keys.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LogoutServiceRequest(
    @Expose
    @SerializedName("user_id")
    var userId: Int = 0,

    @Expose
    @SerializedName("device_token")
    var deviceToken: String = ""

)
