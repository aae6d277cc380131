/*
 * Models the server's reply after an agreement is added. Gson fills AddAgreement from the JSON
 * keys named in each SerializedName, and the outer class passes that type to BaseResponse as its
 * payload.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddAgreementResponse : BaseResponse<AddAgreementResponse.AddAgreement>() {
    /**
     * The flag from is_require_goto_shift is a nullable Boolean, so a JSON null stays null instead
     * of turning into false.
     */
    data class AddAgreement(
        @SerializedName("message")
        @Expose val message: String,

        @SerializedName("agreement_id")
        @Expose val agreementId: Int,

        @SerializedName("client_display_name")
        @Expose var clientDisplayName: String = "",

        @Expose
        @SerializedName("is_require_goto_shift")
        var is_require_goto_shiftdetails: Boolean? = false,
    )

}
