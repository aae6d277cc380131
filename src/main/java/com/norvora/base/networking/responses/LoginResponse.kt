/*
 * Describes the login reply body: LoginResponse sets BaseResponse's type parameter to UserDetails.
 * Gson fills UserDetails from the JSON keys named in each @SerializedName, so renaming a Kotlin
 * property is harmless but editing a key string breaks the mapping. The payload carries identity,
 * roles, the access and refresh tokens, and the OTP and masquerade flags.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LoginResponse : BaseResponse<LoginResponse.UserDetails>() {
    /**
     * Several parameters have no default, so Kotlin generates no no-arg constructor and Gson
     * builds this without calling one. Defaults such as displayName's then apply only when code
     * constructs it directly.
     */
    data class UserDetails(
        @SerializedName("user_id")
        @Expose()
        val userId: String,

        @SerializedName("mail")
        @Expose()
        val mail: String,

        @SerializedName("username")
        @Expose()
        val userName: String,

        @SerializedName("display_name")
        @Expose()
        var displayName: String = "",

        @SerializedName("roles")
        @Expose()
        val roles: List<String>,

        @SerializedName("token_type")
        @Expose()
        val tokenType: String,

        @SerializedName("expires_in")
        @Expose()
        val expiresIn: String,

        @SerializedName("access_token")
        @Expose()
        val accessToken: String,

        @SerializedName("refresh_token")
        @Expose()
        val refreshToken: String,

        @SerializedName("is_masquerade_user")
        @Expose()
        val isMasqueradeUser: Boolean = false,

        @SerializedName("is_otp_verified")
        @Expose()
        val isOtpVerified: Boolean = false,

        @SerializedName("message")
        @Expose()
        val message: String,

        @SerializedName("is_otp_user")
        @Expose()
        val isOtpUser: Boolean = false
    )
}
