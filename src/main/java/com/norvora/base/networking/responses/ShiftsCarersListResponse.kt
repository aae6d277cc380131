/*
 * Describes a JSON reply holding one page of shifts, mapped by Gson through the SerializedName key
 * on each property. ShiftsCarersListResponse fixes BaseResponse's type argument to
 * ShiftListResult, which holds the paging values and a list of Shifts entries.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Declares no members of its own; it only supplies ShiftListResult as the type argument of
 * BaseResponse.
 */
class ShiftsCarersListResponse : BaseResponse<ShiftsCarersListResponse.ShiftListResult>() {
    /**
     * Holds the paging values beside the shift list. Of its properties, only shifts has a default,
     * which is an empty list.
     */
    data class ShiftListResult(
        @SerializedName("message")
        @Expose
        val message: String,

        @SerializedName("user_id")
        @Expose
        val userid: Int,

        @SerializedName("is_last_row")
        @Expose
        val isLastRow: Boolean,

        @SerializedName("offset_row")
        @Expose
        val offsetRow: Int,

        @SerializedName("offset")
        @Expose
        val offset: Int,

        @SerializedName("shifts")
        @Expose
        val shifts: List<Shifts> = arrayListOf()
    )

   /**
    * Every parameter has a default, so Kotlin emits a no-argument constructor. Gson can then build
    * an entry whose missing keys keep these values, such as 0 for refundStatus or an empty string
    * for clientId. carerDisplayName is the only property that is nullable and read-only.
    */
   data class Shifts(

        @SerializedName("shift_id")
        @Expose
        var shiftId: String ="",

        @SerializedName("carer_pic_url")
        @Expose
        var carerProfilePic: String = "",

        @SerializedName("client_name")
        @Expose
        var clientName: String = "",

        @SerializedName("invoice_number")
        @Expose
        var invoiceNumber: String = "",

        @SerializedName("display_name")
        @Expose
        var displayName: String = "",

        @SerializedName("carer_display_name")
        @Expose
        val carerDisplayName: String? = null,

        @SerializedName("start_date")
        @Expose
        var startDate: String = "",

        @SerializedName("end_date")
        @Expose
        var endDate: String = "",

        @SerializedName("thread_id")
        @Expose
        var chatThreadId: Int = 0,

        @SerializedName("carer_id")
        @Expose
        var carerId: Int = 0,

        @SerializedName("thread_limit_exceeded")
        @Expose
        var threadLimitExceeded: Boolean = false,

        @SerializedName("refund_status")
        @Expose
        var refundStatus: Int = 0,

        @SerializedName("client_id")
        @Expose
        var clientId: String = "",

        @SerializedName("created_at")
        @Expose
        var createdAt: String = "",

        @SerializedName("shift_status_title")
        @Expose
        var shiftStatusTitle: String = "",

        @SerializedName("shift_status")
        @Expose
        var shiftStatus: Int = 0,

        @SerializedName("payment")
        @Expose
        var payment: Double = 0.0,

       @SerializedName("is_display_covid_badge")
       @Expose
       var isDisplayCovidBadge: Boolean = false
    )
}
