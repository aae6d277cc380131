/*
 * Gson model for a card authorization reply: CardAuthorization is the BaseResponse payload,
 * carrying a message, a shift flag and nested PaymentInfo redirect data.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ClientAppCardAuthorizationResponse : BaseResponse<ClientAppCardAuthorizationResponse.CardAuthorization>() {

    /**
     * Because message has no default, Kotlin generates no no-arg constructor, so Gson may leave
     * these defaults unapplied when keys are absent.
     */
    data class CardAuthorization(
        @SerializedName("message")
        @Expose
        val message: String,
        @SerializedName("is_require_goto_shift")
        @Expose
        val is_require_goto_shiftdetails: Boolean? = false,
        @SerializedName("payment_info")
        @Expose
        val cards: PaymentInfo = PaymentInfo(),
    )

    /**
     * Every field has a default, so Kotlin provides a no-arg constructor and missing keys stay
     * empty strings.
     */
    data class PaymentInfo(
        @SerializedName("preAuthId")
        @Expose
        var preAuthId: String = "",
        @SerializedName("SecureModeRedirectURL")
        @Expose
        var secureModeRedirectURL: String = "",
        @SerializedName("SecureModeReturnURL")
        @Expose
        var secureModeReturnURL: String = "",
        @SerializedName("status")
        @Expose
        var status: String = "",
    )
}
