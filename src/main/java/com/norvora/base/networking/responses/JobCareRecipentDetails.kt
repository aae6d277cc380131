/*
 * Holds a care recipient's names, postcode and age as mapped from JSON.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * postCode reads the JSON key postcode; text fields default to empty strings and age to zero.
 */
data class JobCareRecipentDetails(
    @Expose
    @SerializedName("first_name")
    var firstName: String = "",

    @Expose
    @SerializedName("last_name")
    var lastName: String = "",

    @Expose
    @SerializedName("client_display_name")
    var clientDisplayName: String = "",

    @Expose
    @SerializedName("postcode")
    var postCode: String = "",

    @Expose
    @SerializedName("age")
    var age: Int = 0,
)
