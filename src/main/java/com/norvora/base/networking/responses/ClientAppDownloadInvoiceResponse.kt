/*
 * Gson model for an invoice download reply: the BaseResponse payload gives user and shift ids, a
 * message, and the PDF URL read from invoice_pdf_url.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ClientAppDownloadInvoiceResponse : BaseResponse<ClientAppDownloadInvoiceResponse.DownloadInvoice>() {

    data class DownloadInvoice(
        @SerializedName("user_id")
        @Expose
        val userId: Int = 0,

        @SerializedName("shift_id")
        @Expose
        val shiftId: Int = 0,

        @SerializedName("invoice_pdf_url")
        @Expose
        val invoiceUrl: String,

        @SerializedName("message")
        @Expose
        val message: String
    )
}
