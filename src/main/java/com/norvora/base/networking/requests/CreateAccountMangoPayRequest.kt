/*
 * Builds a Gson request body that creates a payment account for a user, carrying a birthdate,
 * nationality, country of residence and a shift id.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * birthdate is a Long that defaults to 0, and residence maps to the key country_of_residence.
 */
data class CreateAccountMangoPayRequest(
    @Expose
    @SerializedName("user_id")
    var userId: Int = 0,

    @Expose
    @SerializedName("birthdate")
    var birthdate: Long = 0,


    @Expose
    @SerializedName("nationality")
    var nationality: String = "",


    @Expose
    @SerializedName("country_of_residence")
    var residence: String = "",

    @Expose
    @SerializedName("shift_id")
    var shiftId: Int = 0


)
