/*
 * Models a user profile reply for Gson, where each annotated property in UserProfile reads the
 * JSON key named in its @SerializedName rather than its Kotlin name. UserProfileResponse gives
 * BaseResponse the nested UserProfile as its type argument, and UserProfile holds a list of the
 * nested Qualification records.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Adds no members of its own; it exists to fix BaseResponse's type argument to UserProfile.
 */
class UserProfileResponse : BaseResponse<UserProfileResponse.UserProfile>() {

    data class UserProfile(
        @Expose
        @SerializedName("user_id")
        var userId: String = "",

        @Expose
        @SerializedName("agree_consent")
        var isConsentGiven: Boolean = false,

        @Expose
        @SerializedName("is_otp_verification_required")
        var isOtpVerificationRequired: Boolean = false,

        @Expose
        @SerializedName("dob")
        var dateOfBirth: Long = 0,

        @Expose
        @SerializedName("nationality")
        var nationality: String = "",

        @Expose
        @SerializedName("post_code_of_care_seeker")
        var postCodeCareSeeker: String = "",

        @Expose
        @SerializedName("nationality_value")
        var nationalityValue: String = "",

        @Expose
        @SerializedName("country_of_residence")
        var countryOfResidence: String = "",

        @Expose
        @SerializedName("country_of_residence_value")
        var countryOfResidenceValue: String = "",

        @Expose
        @SerializedName("email")
        var email: String = "",

        @Expose
        @SerializedName("first_name")
        var firstName: String = "",

        @Expose
        @SerializedName("last_name")
        var lastName: String = "",

        @Expose
        @SerializedName("display_name")
        var displayName: String = "",

        @Expose
        @SerializedName("mobile")
        var mobile: String = "",

        @Expose
        @SerializedName("address_line1")
        var addressLine1: String = "",

        @Expose
        @SerializedName("address_line2")
        var addressLine2: String = "",

        @Expose
        @SerializedName("postcode")
        var postCode: String = "",

        @Expose
        @SerializedName("city")
        var city: String = "",

        @Expose
        @SerializedName("country")
        var country: String = "",

        @Expose
        @SerializedName("message")
        val message: String,

        @Expose
        @SerializedName("authority")
        val authority: CarerResponse.Authority? = null,

        @Expose
        @SerializedName("funding_type_text")
        var fundingTypeText: String = "",

        @Expose
        @SerializedName("funding_type_id")
        var fundingTypeId: Int = 0,

        @Expose
        @SerializedName("funding_other_text")
        var fundingTypeOtherText: String = "",

        var qualification: List<Qualification> = arrayListOf(),

        @Expose
        @SerializedName("is_otp_user")
        val isOtpUser: Boolean = false,
    )

    /**
     * Has no Gson annotations, so its properties map by their Kotlin names, and both default to an
     * empty string and 0.
     */
    data class Qualification(
        var qualificationName: String = "",
        var id: Int = 0,
    )
}
