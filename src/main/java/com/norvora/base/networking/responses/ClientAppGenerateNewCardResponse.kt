/*
 * Models the reply to a request for a new card, with BaseResponse typed by NewCardResult so that
 * Gson fills its fields from the named JSON keys.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ClientAppGenerateNewCardResponse : BaseResponse<ClientAppGenerateNewCardResponse.NewCardResult>() {
    /**
     * Only accessKey and cardRegistrationUrl lack defaults, so Kotlin callers must pass both; the
     * other five default to an empty string.
     */
    data class NewCardResult(@SerializedName("accessKey") @Expose val accessKey: String,
                             @SerializedName("baseUrl") @Expose val baseUrl: String = "",
                             @SerializedName("cardPreregistrationId") @Expose val cardPreregistrationId: String = "",
                             @SerializedName("cardRegistrationUrl") @Expose val cardRegistrationUrl: String,
                             @SerializedName("cardType") @Expose val cardType: String = "",
                             @SerializedName("clientId") @Expose val clientId: String = "",
                             @SerializedName("preregistrationData") @Expose val preregistrationData: String = "")

}
