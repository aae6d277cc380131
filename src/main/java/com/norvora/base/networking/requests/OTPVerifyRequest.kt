/*
 * Holds OTP verification fields as mutable properties that callers set after construction, each
 * mapped by Gson to a JSON key.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OTPVerifyRequest {
    @Expose @SerializedName("signup_end_time")
    var signupEndTime: Long = 0

    @Expose @SerializedName("user_id")
    var userId: Int = 0

    @Expose @SerializedName("email")
    var email: String = ""

    /**
     * Sent under the key mobile, not mobileNumber.
     */
    @Expose @SerializedName("mobile")
    var mobileNumber: String = ""

    @Expose @SerializedName("otp")
    var otp: String = ""

}
