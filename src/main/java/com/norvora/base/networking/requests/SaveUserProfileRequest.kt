/*
 * Models the JSON body for saving a user profile: a top-level object holding a nested user object,
 * a nested address object and a numeric user_id. SerializedName maps each Kotlin property to its
 * snake_case JSON key.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SaveUserProfileRequest {
    /**
     * Because user and address are lateinit, both must be assigned before Kotlin code reads them;
     * otherwise an UninitializedPropertyAccessException is thrown.
     */
    @Expose
    @SerializedName("user")
    lateinit var user: User
    @Expose
    @SerializedName("address")
    lateinit var address: Address
    @Expose
    @SerializedName("user_id")
    var userId: Int = 0

    /**
     * Every field has a default, so User() can be built empty; only the two funding fields accept
     * null.
     */
    data class User(
        @Expose
        @SerializedName("first_name")
        var firstName: String = "",
        @Expose
        @SerializedName("last_name")
        var lastName: String = "",
        @Expose
        @SerializedName("mobile")
        var mobile: String = "",
        @Expose
        @SerializedName("dob")
        var dob: Long = 0,
        @Expose
        @SerializedName("display_name")
        var displayName: String = "",
        @Expose
        @SerializedName("funding_type_id")
        var fundingTypeId: Int? = 0,
        @Expose
        @SerializedName("funding_other_text")
        var fundingOtherText: String? = ""
    )

    /**
     * Here the JSON keys differ from the property names: address is sent as address1,
     * postCodeCareSeeker as postcode_carer_seeker and residence as country_of_residence.
     */
    data class Address(
        @Expose
        @SerializedName("address1")
        var address: String = "",
        @Expose
        @SerializedName("address2")
        var address2: String = "",
        @Expose
        @SerializedName("city")
        var city: String = "",
        @Expose
        @SerializedName("postcode")
        var postcode: String = "",
        @Expose
        @SerializedName("postcode_carer_seeker")
        var postCodeCareSeeker: String = "",
        @Expose
        @SerializedName("nationality")
        var nationality: String? = "",
        @Expose
        @SerializedName("country_of_residence")
        var residence: String? = ""
    )
}
