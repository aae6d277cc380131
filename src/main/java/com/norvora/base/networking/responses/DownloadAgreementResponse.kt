/*
 * Describes the payload of an agreement download reply: the user and agreement ids, a message, and
 * the URL of the agreement PDF.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DownloadAgreementResponse: BaseResponse<DownloadAgreementResponse.DownloadAgreement>() {
    /**
     * The PDF link is read from agreement_pdf_url into a field named invoiceUrl; every field
     * defaults to zero or empty.
     */
    data class DownloadAgreement(
        @Expose
        @SerializedName("user_id")
        val userId: Int = 0,
        @Expose
        @SerializedName("agreement_id")
        val agreement_id: Int = 0,
        @Expose
        @SerializedName("agreement_pdf_url")
        val invoiceUrl: String = "",
        @Expose
        @SerializedName("message")
        val message: String = "",
        )
}
