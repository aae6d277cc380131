/*
 * Holds a user id, device token and type, prior access token and login flag, which Gson serializes
 * into a request body under snake_case keys.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor; is_logged_in
 * is an Int flag, not a Boolean.
 */
data class SendDeviceTokenRequest(
    @Expose
    @SerializedName("user_id")
    var userId: Int = 0,
    @Expose
    @SerializedName("device_token")
    var deviceToken: String = "",
    @Expose
    @SerializedName("device_type")
    var deviceType: Int = 0,
    @Expose
    @SerializedName("old_access_token")
    var oldAccessToken: String = "",
    @Expose
    @SerializedName("is_logged_in")
    var is_logged_in: Int = 0
)
