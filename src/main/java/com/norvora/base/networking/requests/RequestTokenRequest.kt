/*
 * Wraps a refresh token sent under the JSON key refresh_token, defaulting to empty.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RequestTokenRequest(
    @Expose
    @SerializedName("refresh_token")
    var refreshToken: String = ""
)
