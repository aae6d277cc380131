package com.norvora.base.networking.requests

/**
 * Authorizes a payment with a card just registered with MangoPay: the registration data it
 * returned, the shift and the amount to charge. The fields sit in ClientAppCardAuthorizationRequest,
 * the type the API call declares, so that Gson sends them.
 */
class NewCardAuthorizationRequest(registrationData: String, shiftId: Int) : ClientAppCardAuthorizationRequest() {

    init {
        this.registrationData = registrationData
        this.shiftId = shiftId
    }
}
