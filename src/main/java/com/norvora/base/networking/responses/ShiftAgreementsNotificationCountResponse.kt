/*
 * Carries notification counts from the server: a general count, agreement and invoice counts, and
 * a message.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ShiftAgreementsNotificationCountResponse : BaseResponse<ShiftAgreementsNotificationCountResponse.ChatNotification>() {

    /**
     * Every property has a default, so any count key missing from the JSON reads as zero.
     */
    data class ChatNotification(
            @Expose
            @SerializedName("count")
            var count: Int = 0,

            @Expose
            @SerializedName("agreement_count")
            var agreementCount: Int = 0,

            @Expose
            @SerializedName("invoice_count")
            var invoiceCount: Int = 0,

            @Expose
            @SerializedName("message")
            var message: String = "")
}
