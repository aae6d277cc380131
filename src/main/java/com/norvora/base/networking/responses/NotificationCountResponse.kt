/*
 * Parses a set of counters through Gson into Counts, the type argument of BaseResponse. Counts
 * holds pending agreements, pending invoices, unread chat messages, unread notifications and a
 * message. Every field defaults to 0 or an empty string, so a missing key reads as zero.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationCountResponse : BaseResponse<NotificationCountResponse.Counts>() {
    data class Counts(
        @SerializedName("pending_agreements_count")
        @Expose
        var agreementCount: Int = 0,
        @SerializedName("pending_invoices_count")
        @Expose
        var shiftInvoiceCount: Int = 0,
        @SerializedName("unread_chat_messages_count")
        @Expose
        var messagesCount: Int = 0,
        @SerializedName("unread_all_notificaions_count")
        @Expose
        var notificationCount: Int = 0,
        @SerializedName("message")
        @Expose
        var message: String = ""
    )
}
