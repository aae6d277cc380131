/*
 * Holds the JSON body of a carer's shift list as read by Gson. The outer class passes
 * ShiftListResult to BaseResponse as its type argument. ShiftListResult carries the paging fields
 * and a list of Shifts, and each Shifts entry holds one shift's ids, dates, status, payment and
 * agreement flags. @SerializedName maps each snake_case key to a property, and @Expose only
 * matters when Gson is set to skip unannotated fields.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarerAppShiftListResponse : BaseResponse<CarerAppShiftListResponse.ShiftListResult>() {
    /**
     * Not every parameter has a default, so there is no no-arg constructor, and the ArrayList
     * default for shifts only applies when Kotlin code calls the constructor.
     */
    data class ShiftListResult(

        @Expose
        @SerializedName("message")
        val message: String,

        @Expose
        @SerializedName("user_id")
        val userid: Int,

        @Expose
        @SerializedName("is_last_row")
        val isLastRow: Boolean,

        @Expose
        @SerializedName("offset_row")
        val offsetRow: Int,

        @Expose
        @SerializedName("offset")
        val offset: Int,

        @Expose
        @SerializedName("shifts")
        val shifts: List<Shifts> = ArrayList(),



    )

    /**
     * Every parameter has a default, so Kotlin adds a no-arg constructor, and Gson leaves an
     * absent key at "", 0, 0.0 or false.
     */
    data class Shifts(

        @Expose
        @SerializedName("shift_id")
        var shiftId: String="",

        @Expose
        @SerializedName("client_name")
        var clientName: String="",

        @Expose
        @SerializedName("invoice_number")
        var invoiceNumber: String="",

        @Expose
        @SerializedName("client_display_name")
        var clientDisplayName: String="",


        @Expose
        @SerializedName("refund_status")
        var refundStatus: Int=0,

        @Expose
        @SerializedName("thread_id")
        var threadId: Int=0,

        @Expose
        @SerializedName("start_date")
        var startDate: String="",

        @Expose
        @SerializedName("end_date")
        var endDate: String="",

        @Expose
        @SerializedName("client_id")
        var clientId: Int=0,

        @Expose
        @SerializedName("created_at")
        var createdAt: String="",

        @Expose
        @SerializedName("shift_status_title")
        var shiftStatusTitle: String="",

        @Expose
        @SerializedName("shift_status")
        var shiftStatus: Int=0,

        @Expose
        @SerializedName("payment")
        var payment: Double=0.0,

        @Expose
        @SerializedName("is_pending_agreeement_approval")
        var IsPendingAgreement: Boolean=false,


        @Expose
        @SerializedName("is_pending_agreeement_approval_text")
        var pendingAgreementTitle: String="",


        )

}
