/*
 * Carries a user's device token, app version, device info and OS version as a JSON body, with Gson
 * mapping each property to its snake_case key.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * appVersion is a Float, so Gson writes it as a JSON number, not a string.
 */
data class SendAppVersionRequest(
    @Expose
    @SerializedName("user_id")
    var userId: Int = 0,
    @Expose
    @SerializedName("device_token")
    var deviceToken: String = "",
    @Expose
    @SerializedName("app_version")
    var appVersion: Float = 0.0F,
    @Expose
    @SerializedName("device_info")
    var deviceInfo: String = "",
    @Expose
    @SerializedName("os_version")
    var osVersion: String = ""
)
