/*
 * Models the JSON reply to adding card details, whose result is a BankAuthorization carrying the
 * user id, confirmation and return URLs, mandate id and message.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ClientAddCardDetailsResponse : BaseResponse<ClientAddCardDetailsResponse.BankAuthorization>() {

    /**
     * Only message has no default, so it must be passed to the constructor and Kotlin generates no
     * no-argument constructor for this class.
     */
    data class BankAuthorization(
        @Expose
        @SerializedName("user_id")
        val userId: Int = 0,
        @Expose
        @SerializedName("confirmation_url")
        val confirmationUrl: String = "",
        @Expose
        @SerializedName("return_url")
        val returnUrl: String = "",
        @Expose
        @SerializedName("mandate_id")
        val mandateId: String = "",
        @Expose
        @SerializedName("message")
        val message: String
    )
}
