/*
 * Gson maps the forgot-password reply onto these classes; the ForgotPassword payload has a message
 * and an email, each empty when absent.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ForgotPasswordResponse : BaseResponse<ForgotPasswordResponse.ForgotPassword>() {

    data class ForgotPassword(
        @Expose @SerializedName("message") var message: String = "",
        @Expose @SerializedName("email") var email: String = ""
    )
}
