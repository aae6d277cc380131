/*
 * Carries one email address, which Gson writes under the key email.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ForgotPasswordRequest(
    @Expose
    @SerializedName("email")
    var userEmail: String = ""
)
