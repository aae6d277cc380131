package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Authorizes a payment with a card just registered with MangoPay: the registration data it
 * returned, the shift and the amount to charge.
 */
class NewCardAuthorizationRequest(
    @Expose
    @SerializedName("registration_data")
    var registrationData: String,
    shiftId: Int
) : ClientAppCardAuthorizationRequest() {

    @Expose
    @SerializedName("amount")
    var amount: Double = 0.0

    init {
        this.shiftId = shiftId
    }
}
