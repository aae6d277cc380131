/*
 * Holds the credentials for a login call, which Gson writes under the keys "name" and "pass".
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @Expose
    @SerializedName("name")
    var userName: String = "",

    @Expose
    @SerializedName("pass")
    var password: String = ""
)
