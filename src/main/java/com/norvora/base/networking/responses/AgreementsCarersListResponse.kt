/*
 * Gson models for a list of agreements between carers and clients. The outer result carries a
 * message, a user id and paging values along with the agreement list. Each Agreements entry holds
 * one agreement's thread, status, names, location, shift and badge flags. Every property has a
 * default, so Kotlin also generates a no-argument constructor, and keys missing from the JSON keep
 * those defaults.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AgreementsCarersListResponse : BaseResponse<AgreementsCarersListResponse.AgreementsCarersResult>() {

    /**
     * The paging values is_last_row, offset and offset_rows are taken straight from the response,
     * and an absent agreements key leaves an empty list rather than null.
     */
    data class AgreementsCarersResult(
        @Expose @SerializedName("message")
        val message: String = "",
        @Expose @SerializedName("user_id")
        val userid: Int = 0,
        @Expose @SerializedName("is_last_row")
        val isLastRow: Boolean = false,
        @Expose @SerializedName("offset_rows")
        val offsetRow: Int = 0,
        @Expose @SerializedName("offset")
        val offset: Int = 0,
        @Expose @SerializedName("agreements")
        val agreements: List<Agreements> = arrayListOf()
    )

    /**
     * Keys are matched exactly, so the capitalised "Location" key must arrive as written, and
     * clientPicUrl is filled from carer_pic_url. The four var flags and displayName can be
     * reassigned after parsing, while the other fields stay fixed.
     */
    data class Agreements(
        @Expose @SerializedName("id")
        val id: Int = 0,
        @Expose @SerializedName("thread_id")
        val threadId: Int = 0,
        @Expose @SerializedName("carer_id")
        val carerId: Int = 0,
        @Expose @SerializedName("thread_limit_exceeded")
        var threadLimitExceeded:Boolean=false,
        @Expose @SerializedName("agreement_status")
        val agreementStatus: Int = 0,
        @Expose @SerializedName("name")
        val name: String = "",
        @Expose @SerializedName("carer_pic_url")
        val clientPicUrl: String = "",
        @Expose @SerializedName("client_name")
        val clientName: String = "",
        @Expose @SerializedName("display_name")
        var displayName: String = "",
        @Expose @SerializedName("carer_display_name")
        val carerDisplayName: String? = null,
        @Expose @SerializedName("Location")
        val location: String = "",
        @Expose @SerializedName("shift_type")
        val shiftType: Int = 0,
        @Expose @SerializedName("created_at")
        val createdAt: Double = 0.0,
        @Expose @SerializedName("shift_name")
        val shiftName: String = "",
        @Expose @SerializedName("agreement_status_title")
        val agreementStatusTitle: String = "",
        @Expose @SerializedName("is_display_covid_badge")
        var isDisplayCovidBadge: Boolean = false,
        @Expose @SerializedName("is_agreement_rejected")
        var isAgreementRejected: Boolean = false
    )
}
