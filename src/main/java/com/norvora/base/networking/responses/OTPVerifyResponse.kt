/*
 * Types BaseResponse for OTP verification, with a payload giving a message, the user id as a
 * string, and whether the mobile number already exists.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OTPVerifyResponse : BaseResponse<OTPVerifyResponse.Response>() {

    data class Response(
        @Expose @SerializedName("message") var message: String = "",
        @Expose @SerializedName("user_id") var userId: String = "",
        @Expose @SerializedName("is_mobile_exist") var isMobileExist: Boolean = false
    )
}
