/*
 * Holds a client's name, postcode and contact details as mapped from JSON.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * email reads the JSON key email_address and postCode reads postcode; each defaults to an empty
 * string.
 */
data class JobClientDetails(
    @Expose
    @SerializedName("first_name")
    var firstName: String = "",

    @Expose
    @SerializedName("last_name")
    var lastName: String = "",

    @Expose
    @SerializedName("postcode")
    var postCode: String = "",

    @Expose
    @SerializedName("email_address")
    var email: String = "",

    @Expose
    @SerializedName("mobile_number")
    var mobileNumber: String = "",
)
