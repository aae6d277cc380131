/*
 * Types BaseResponse for a payment checkout, whose payload carries a message plus the intent id,
 * client secret and return URL sent by the server.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PaymentCheckOutResponse : BaseResponse<PaymentCheckOutResponse.PaymentCheckOut>() {

    data class PaymentCheckOut(
        @Expose @SerializedName("message") val message: String,
        @Expose @SerializedName("intent_id") val intentID: String,
        @Expose @SerializedName("client_secret") val clienSecret: String,
        @Expose @SerializedName("return_url") val return_url: String
    )
}
