/*
 * Models the login-type lookup reply (whether the account exists, is an admin and signs in by OTP)
 * as BaseResponse's payload type.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LoginTypeResponse : BaseResponse<LoginTypeResponse.LoginType>() {
    /**
     * Because message has no default, Gson bypasses the constructor, so absent keys yield null or
     * false rather than these defaults.
     */
    data class LoginType(
        @SerializedName("is_otp_user")
        @Expose()
        var isOtpUser: Boolean = false,

        @SerializedName("is_user_exist")
        @Expose()
        var isUserExist: Boolean = false,

        @SerializedName("email_mobile")
        @Expose()
        var emailMobile: String = "",

        @SerializedName("show_otp_sent_message")
        @Expose()
        var showOtpSentMessage: String = "",

        @SerializedName("is_admin")
        @Expose()
        var isAdmin: Boolean = false,

        @SerializedName("message")
        @Expose()
        val message: String
    )
}
