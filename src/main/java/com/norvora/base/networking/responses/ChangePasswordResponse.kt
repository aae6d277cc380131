/*
 * Gson model for a password-change reply, whose result carries only a message that defaults to
 * empty.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChangePasswordResponse : BaseResponse<ChangePasswordResponse.ChangePassword>() {
    data class ChangePassword(
        @Expose
        @SerializedName("message")
        var message: String = ""
    )
}
