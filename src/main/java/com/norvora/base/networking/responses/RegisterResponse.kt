/*
 * Models the server's registration reply for Gson. RegisterResponse passes UserRegister as the
 * type argument of BaseResponse, and UserRegister maps each snake_case JSON key to a Kotlin
 * property through @SerializedName. Every property carries @Expose, so all of them stay included
 * even when Gson is built to skip fields without that annotation.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Declares no members of its own; it only fixes the type argument, so the registration payload is
 * read as UserRegister.
 */
class RegisterResponse : BaseResponse<RegisterResponse.UserRegister>() {
    /**
     * Every property has a default, so Kotlin generates a no-argument constructor and Gson can
     * build the object with it. A key missing from the JSON then keeps its default: an empty
     * string, false or 0, except carerDisplayName, which stays null. The key address_line fills
     * addressLine, address_line1 fills address, and address_line2 fills address2.
     */
    data class UserRegister(
        @Expose
        @SerializedName("message")
        var message: String = "",
        @Expose
        @SerializedName("email")
        var email: String = "",
        @Expose
        @SerializedName("is_otp_verified")
        var isOtpVerified: Boolean = false,
        @Expose
        @SerializedName("title")
        var title: String = "",
        @Expose
        @SerializedName("terms")
        var terms: Boolean = false,
        @Expose
        @SerializedName("referral_code")
        var referralCode: String = "",
        @Expose
        @SerializedName("post_code_care_seeker")
        var postCodeCareSeeker: String = "",
        @Expose
        @SerializedName("postal_code")
        var postalCode: String = "",
        @Expose
        @SerializedName("password")
        var password: String = "",
        @Expose
        @SerializedName("mobile")
        var mobile: String = "",
        @Expose
        @SerializedName("last_name")
        var lastName: String = "",
        @Expose
        @SerializedName("funding_type_id")
        var fundingTypeId: Int = 0,
        @Expose
        @SerializedName("funding_other_text")
        var fundingOtherText: String = "",
        @Expose
        @SerializedName("display_name")
        var displayName: String = "",
        @Expose
        @SerializedName("first_name")
        var firstName: String = "",
        @Expose
        @SerializedName("country")
        var country: String = "",
        @Expose
        @SerializedName("city")
        var city: String = "",
        @Expose
        @SerializedName("carer_display_name")
        var carerDisplayName: String? = null,
        @Expose
        @SerializedName("address_line")
        var addressLine: String = "",
        @Expose
        @SerializedName("address_line1")
        var address: String = "",
        @Expose
        @SerializedName("address_line2")
        var address2: String = ""
    )
}
