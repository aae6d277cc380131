/*
 * Models a paged list of agreements as Gson reads it from JSON. AgreementsCarersResult holds the
 * paging markers (is_last_row, offset, offset_rows) and a list of Agreements rows, and is the type
 * argument of BaseResponse.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarerAgreementsListResponse : BaseResponse<CarerAgreementsListResponse.AgreementsCarersResult>(){
    /**
     * Every parameter has a default, so Kotlin generates a no-argument constructor that Gson can
     * use; any key missing from the JSON keeps its default, such as an empty agreements list.
     */
    data class AgreementsCarersResult(
        @Expose @SerializedName("message") val message: String = "",
        @Expose @SerializedName("user_id") val userid: Int = 0,
        @Expose @SerializedName("is_last_row") val isLastRow: Boolean = false,
        @Expose @SerializedName("offset_rows") val offsetRow: Int = 0,
        @Expose @SerializedName("offset") val offset: Int = 0,
        @Expose @SerializedName("agreements") val agreements: List<Agreements?> = arrayListOf(),
    )

    /**
     * Only isAgreementRejected and clientDisplayName are var, so only these two can change after
     * parsing. The JSON key client_id fills carerId, and the key Location is capitalised.
     */
    data class Agreements(
        @Expose @SerializedName("id") val id: Int = 0,
        @Expose @SerializedName("is_agreement_rejected") var isAgreementRejected: Boolean = false,
        @Expose @SerializedName("thread_id") val threadId: Int = 0,
        @Expose @SerializedName("client_id") val carerId: Int = 0,
        @Expose @SerializedName("agreement_status") val agreementStatus: Int = 0,
        @Expose @SerializedName("name") val name: String = "",
        @Expose @SerializedName("client_name") val clientName: String = "",
        @Expose @SerializedName("client_display_name") var clientDisplayName: String = "",
        @Expose @SerializedName("Location") val location: String = "",
        @Expose @SerializedName("shift_type") val shiftType: Int = 0,
        @Expose @SerializedName("created_at") val createdAt: Double = 0.0,
        @Expose @SerializedName("shift_name") val shiftName: String = "",
        @Expose @SerializedName("agreement_status_title") val agreementStatusTitle: String = "",
    )
}
