/*
 * Maps the reply to a mandate validation call onto AddAgreement, the payload type bound to
 * BaseResponse.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ClientAppMandateVaildateResponse : BaseResponse<ClientAppMandateVaildateResponse.AddAgreement>() {

    data class AddAgreement(
        @SerializedName("message")
        @Expose
        val message: String,
        @SerializedName("user_id")
        @Expose
        val user_id: Int,
        @SerializedName("is_direct_payment")
        @Expose
        val isDirectPayment: Boolean = false,
        @SerializedName("bank_account_number")
        @Expose
        val bankAccountNumber: String,
        @SerializedName("mandate_id")
        @Expose
        val mandateIdForUser: Long,
    )
}
