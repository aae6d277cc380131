/*
 * Describes the JSON shape of a shift-details reply so that Gson can map it onto Kotlin objects;
 * no parsing or logic lives here. The reply's payload is ShiftDetails, which holds the amounts,
 * the flags and an optional authority, and nests one ShiftDetail under "shift_data". ShiftDetail
 * carries the parties, addresses and dates of the shift, plus a "slot" array that Gson turns into
 * a list of ShiftRateHour entries. Every field is marked @Expose, so each one takes part when the
 * Gson instance is built to honour that annotation. Data flows top down: the response, then its
 * payload, then the nested shift and its slots.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Declares no members of its own and only fixes the payload type of BaseResponse to ShiftDetails.
 * Subclassing with a concrete type argument lets Gson read the payload type from this class
 * itself, without a TypeToken at the call site.
 */
class ShiftDetailsResponse : BaseResponse<ShiftDetailsResponse.ShiftDetails>() {

    /**
     * Every parameter has a default, so Kotlin generates a no-argument constructor that Gson can
     * use. A key missing from the JSON keeps its default here, such as 0, false, "" or
     * ShiftDetail(). An explicit JSON null is still written by reflection, even into a
     * non-nullable field. "user_id" lands in `id`, and "shift_id" here is separate from
     * ShiftDetail.shiftId ("sid"). Amounts come in mixed types. shiftFinalAmount and
     * shiftGrandAmount are Doubles, but refundAmount, norvoraCharge, vatPer and the fee fields are
     * Strings, so callers must parse them and handle "".
     */
    data class ShiftDetails(
        @Expose
        @SerializedName(value = "user_id")
        var id: Int = 0,

        @Expose
        @SerializedName(value = "vat_status")
        var vatStatus: Boolean = false,

        @Expose
        @SerializedName(value = "shift_id")
        var shiftId: Int = 0,

        @Expose
        @SerializedName(value = "refund_status")
        var refundStatus: Int = 0,

        @Expose
        @SerializedName(value = "refund_date")
        var refundDate: Long = 0,

        @Expose
        @SerializedName(value = "refund_amount")
        var refundAmount: String = "",

        @Expose
        @SerializedName(value = "is_mango")
        var isMangoPayEnabled: Boolean = false,

        @Expose
        @SerializedName(value = "mango_id")
        var mangoPayId: Long = 0L,

        @Expose
        @SerializedName(value = "message")
        var message: String = "",

        @Expose
        @SerializedName(value = "shift_title")
        var shiftTitle: String = "",

        @Expose
        @SerializedName(value = "norvora_charge")
        var norvoraCharge: String = "",

        @Expose
        @SerializedName(value = "vat_per")
        var vatPer: String = "",

        @Expose
        @SerializedName(value = "shift_final_amount")
        var shiftFinalAmount: Double = 0.0,

        @Expose
        @SerializedName(value = "shift_grand_amount")
        var shiftGrandAmount: Double = 0.0,

        @Expose
        @SerializedName(value = "shift_data")
        var shiftDetails: ShiftDetail = ShiftDetail(),

        @Expose
        @SerializedName(value = "authority")
        var authority: CarerResponse.Authority? = null,

        @Expose
        @SerializedName(value = "norvora_booking_fee_amount")
        var norvoraBookingFeeAmount: String? = "",

        @Expose
        @SerializedName(value = "vat_on_booking_fee_amount")
        var vatOnBookingFeeAmount: String? = "",

        @Expose
        @SerializedName(value = "discounted_amount")
        var discountedAmount: String? = "",

        @Expose
        @SerializedName(value = "shift_grand_amount_after_fees")
        var shiftGrandAmountAfterFees: String? = ""

    )

    /**
     * Filled from the "shift_data" object. When that key is absent, ShiftDetails keeps a fresh
     * ShiftDetail() whose ids are 0 and whose strings are "". Time values arrive in three forms:
     * shiftCreatedDate and shiftApprovedDate are Doubles, start_shift_date and end_shift_date are
     * Strings, and the slot times are Longs, so each needs its own conversion. carerDisplayName is
     * the only nullable val here, so a missing key leaves it null rather than "", and callers must
     * handle that. The client pricing fields are Strings, like the outer amounts. With no "slot"
     * key, shiftRateSlot stays an empty list.
     */
    data class ShiftDetail(
        @Expose
        @SerializedName(value = "sid")
        var shiftId: Int = 0,

        @Expose
        @SerializedName(value = "shift_status")
        var shiftStatus: Int = 0,

        @Expose
        @SerializedName(value = "thread_id")
        var threadId: Int = 0,

        @Expose
        @SerializedName(value = "ag_id")
        var agreementId: Int = 0,

        @Expose
        @SerializedName(value = "client_id")
        var clientId: Int = 0,

        @Expose
        @SerializedName(value = "carer_id")
        var carerId: Int = 0,

        @Expose
        @SerializedName(value = "invoice_number")
        var invoiceNumber: String = "",

        @Expose
        @SerializedName(value = "shift_type")
        var shiftType: Int = 0,

        @Expose
        @SerializedName(value = "country")
        var country: String = "",

        @Expose
        @SerializedName(value = "ag_number")
        var agNumber: String = "",

        @Expose
        @SerializedName(value = "shift_name")
        var shiftName: String = "",

        @Expose
        @SerializedName(value = "client_first_name")
        var clientFirstName: String = "",

        @Expose
        @SerializedName(value = "client_last_name")
        var clientLastName: String = "",

        @Expose
        @SerializedName(value = "display_name")
        var displayName: String = "",

        @Expose
        @SerializedName(value = "client_address_line1")
        var clientAddressLine1: String = "",

        @Expose
        @SerializedName(value = "client_address_line2")
        var clientAddressLine2: String = "",

        @Expose
        @SerializedName(value = "client_postal_code")
        var clientPostalCode: String = "",

        @Expose
        @SerializedName(value = "client_country")
        var clientCountry: String = "",

        @Expose
        @SerializedName(value = "client_locality")
        var clientLocality: String = "",

        @Expose
        @SerializedName(value = "carer_first_name")
        var carerFirstName: String = "",

        @Expose
        @SerializedName(value = "carer_last_name")
        var carerLastName: String = "",

        @Expose
        @SerializedName(value = "carer_display_name")
        val carerDisplayName: String? = null,

        @Expose
        @SerializedName(value = "carer_user_name")
        var carerUserName: String = "",

        @Expose
        @SerializedName(value = "carer_address_line1")
        var carerAddressLine1: String = "",

        @Expose
        @SerializedName(value = "carer_address_line2")
        var carerAddressLine2: String = "",

        @Expose
        @SerializedName(value = "carer_postal_code")
        var carerPostalCode: String = "",

        @Expose
        @SerializedName(value = "carer_country")
        var carerCountry: String = "",

        @Expose
        @SerializedName(value = "carer_locality")
        var carerLocality: String = "",

        @Expose
        @SerializedName(value = "carer_pic_url")
        var carerProfileURL: String = "",

        @Expose
        @SerializedName(value = "shift_status_title")
        var shiftStatusTitle: String = "",

        @Expose
        @SerializedName(value = "recipient_name")
        var recipientName: String = "",

        @Expose
        @SerializedName(value = "recipient_last_name")
        var recipientLastName: String = "",

        @Expose
        @SerializedName(value = "recipient_house_name_number")
        var recipientHouseNameNumber: String = "",

        @Expose
        @SerializedName(value = "recipient_street_address")
        var recipientStreetAddress: String = "",

        @Expose
        @SerializedName(value = "recipient_street_address_2")
        var recipientStreetAddress2: String = "",

        @Expose
        @SerializedName(value = "recipient_city")
        var recipientCity: String = "",

        @Expose
        @SerializedName(value = "recipient_post_code")
        var recipientPostCode: String = "",

        @Expose
        @SerializedName(value = "shift_created_date")
        var shiftCreatedDate: Double = 0.0,

        @Expose
        @SerializedName(value = "shift_approve_date")
        var shiftApprovedDate: Double = 0.0,

        @Expose
        @SerializedName(value = "slot")
        var shiftRateSlot: List<ShiftRateHour> = mutableListOf(),

        @Expose
        @SerializedName("start_shift_date")
        var start_shift_date: String = "",

        @Expose
        @SerializedName("end_shift_date")
        var end_shift_date: String = "",

        @Expose
        @SerializedName("pricing_discount")
        var pricingDiscount: String = "",

        @Expose
        @SerializedName("client_pricing_norvora_charge")
        var clientNorvoraCharge: String = "",

        @Expose
        @SerializedName("client_pricing_vat_per")
        var clientVat: String = "",
        @Expose
        @SerializedName("client_pricing_discount")
        var clientDiscount: String = "",

        )

    /**
     * One entry of the "slot" array. start_date_time and end_date_time map to fieldShiftStartDate
     * and fieldShiftEndDate, and their declaration order does not matter to Gson because it
     * matches fields by serialized name. Both are Longs, so a slot missing either key reads that
     * time as 0L. A duration taken as end minus start then goes wrong, for instance 0 − 1000 =
     * −1000, so check for zero first. hoursDay keeps the String as sent, totalAmount stays 0.0
     * when absent, and "ss_id" lands in shiftSlotId.
     */
    data class ShiftRateHour(

        @Expose
        @SerializedName(value = "hours_day")
        var hoursDay: String = "",

        @Expose
        @SerializedName(value = "end_date_time")
        var fieldShiftEndDate: Long = 0L,

        @Expose
        @SerializedName(value = "start_date_time")
        var fieldShiftStartDate: Long = 0L,

        @Expose
        @SerializedName(value = "total_amount")
        var totalAmount: Double = 0.0,

        @Expose
        @SerializedName(value = "ss_id")
        var shiftSlotId: Int = 0,

        )
}
