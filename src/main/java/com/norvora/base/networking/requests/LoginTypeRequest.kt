/*
 * Wraps one email-or-mobile string that is sent under the key "email_mobile".
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LoginTypeRequest(
    @Expose
    @SerializedName("email_mobile")
    var emailMobile: String = ""
)
