/*
 * Models a resend-OTP reply by parameterizing BaseResponse with the nested Response, which holds
 * an email, mobile number, message and attempts-exceeded flag.
 */
package com.norvora.base.networking.requests

import com.norvora.base.networking.responses.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResendOtpResponse : BaseResponse<ResendOtpResponse.Response>() {
    /**
     * Every field has a default, so keys missing from the JSON stay empty or false.
     */
    data class Response(
        @Expose
        @SerializedName("email")
        var email: String = "",
        @Expose
        @SerializedName("mobile_number")
        var mobileNumber: String = "",
        @Expose
        @SerializedName("message")
        var message: String = "",
        @Expose
        @SerializedName("is_otp_attempt_exceed")
        var isOtpAttemptExceed: Boolean = false
    )
}
