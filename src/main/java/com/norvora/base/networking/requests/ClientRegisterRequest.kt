/*
 * Holds the registration details that Gson turns into a JSON request body, each property written
 * under the key given in its SerializedName rather than its Kotlin name. Every field defaults to
 * an empty string or false, so a field left unset still goes out with that value.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Keys and property names differ in several places: address is sent as address_line1, while
 * addressLine is sent as address_line. Renaming a property therefore leaves the JSON unchanged,
 * but editing a SerializedName changes it.
 */
data class ClientRegisterRequest(
    @SerializedName("email") @Expose var userEmail: String = "",
    @SerializedName("password") @Expose var password: String = "",
    @SerializedName("post_code_care_seeker") @Expose var postCode: String = "",
    @SerializedName("title") @Expose var title: String = "",
    @SerializedName("first_name") @Expose var firstName: String = "",
    @SerializedName("last_name") @Expose var lastName: String = "",
    @SerializedName("address_line") @Expose var addressLine: String = "",
    @SerializedName("address_line1") @Expose var address: String = "",
    @SerializedName("address_line2") @Expose var address2: String = "",
    @SerializedName("street_address") @Expose var streetAddress: String = "",
    @SerializedName("street_address_line2") @Expose var streetAddress2: String = "",
    @SerializedName("city") @Expose var city: String = "",
    @SerializedName("country") @Expose var country: String = "",
    @SerializedName("mobile") @Expose var mobile: String = "",
    @SerializedName("referral_code") @Expose var referralCode: String = "",
    @SerializedName("terms") @Expose var terms: Boolean = false
)
