/*
 * Models the JSON body of a carer shift invoice response for Gson, as three nested data classes
 * inside a BaseResponse subclass. The payload ShiftDetails holds the amounts, VAT, refund and
 * discount fields, and its "shift_data" object is mapped into ShiftDetail, which carries the
 * client, carer and recipient names and addresses. ShiftDetail's "slot" array is in turn mapped
 * into a list of ShiftRateHour entries, one per rate slot. No logic runs here: every property is a
 * mutable var that Gson fills while parsing and callers read afterwards.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Passes the nullable ShiftDetails? as the BaseResponse type argument, so wherever BaseResponse
 * uses that parameter the value may be null, and callers should check it before reading amounts.
 * The nested classes are plain data classes, so equals, hashCode and copy cover all constructor
 * properties, and copy is shallow: the nested ShiftDetail and its slot list are shared with the
 * original, not cloned.
 */
class CarerShiftInvoiceDetailsResponse :
    BaseResponse<CarerShiftInvoiceDetailsResponse.ShiftDetails?>() {


    /**
     * Every parameter has a default, so Kotlin also generates a no-arg constructor, which Gson can
     * use. Keys missing from the JSON then keep these defaults. Gson sets fields by reflection, so
     * an explicit JSON null is stored even in a non-null property. The SerializedName strings fix
     * the wire keys: Kotlin names can be renamed freely, but changing a string breaks the mapping
     * (for example "user_id" feeds id). The amounts come in mixed forms: norvoraCharge, vatPer and
     * refundAmount are strings, while the final and grand amounts are Doubles.
     */
    data class ShiftDetails(
        @Expose @SerializedName("user_id")
        var id: Int = 0,
        @Expose @SerializedName("vat_status")
        var vatStatus: Boolean = false,
        @Expose @SerializedName("shift_id")
        var shiftId: Int = 0,
        @Expose @SerializedName("message")
        var message: String = "",
        @Expose @SerializedName("shift_title")
        var shiftTitle: String = "",
        @Expose @SerializedName("norvora_charge")
        var norvoraCharge: String = "",
        @Expose @SerializedName("vat_per")
        var vatPer: String = "",
        @Expose @SerializedName("shift_final_amount")
        var shiftFinalAmount: Double = 0.000,
        @Expose @SerializedName("shift_grand_amount")
        var shiftGrandAmount: Double = 0.000,
        @Expose @SerializedName("shift_data")
        var shiftDetails: ShiftDetail = ShiftDetail(),
        @Expose @SerializedName("refund_status")
        var refundStatus: Int = 0,
        @Expose @SerializedName("refund_date")
        var refundDate: Long = 0,
        @Expose @SerializedName("refund_amount")
        var refundAmount: String = "",
        @Expose @SerializedName("authority")
        var authority: CarerResponse.Authority? = null,
        @Expose @SerializedName("discount")
        var discount: String? = ""
    )

    /**
     * Follows the same default and no-arg rules as ShiftDetails, so a missing "shift_data" key
     * leaves an empty ShiftDetail with zero ids and empty strings. carerDisplayName is the one
     * property here that defaults to null, so a missing key and an explicit null read the same.
     * Dates arrive in three forms: the created and approved dates as Doubles, start_shift_date and
     * end_shift_date as strings under their own snake_case Kotlin names, and slot times as Longs
     * in ShiftRateHour. shiftRateSlot starts as an empty list when "slot" is missing, but an
     * explicit JSON null stores null.
     */
    data class ShiftDetail(
        @Expose @SerializedName("sid")
        var shiftId: Int = 0,
        @Expose @SerializedName("shift_status")
        var shiftStatus: Int = 0,
        @Expose @SerializedName("thread_id")
        var threadId: Int = 0,
        @Expose @SerializedName("ag_id")
        var agreementId: Int = 0,
        @Expose @SerializedName("client_id")
        var clientId: Int = 0,
        @Expose @SerializedName("client_display_name")
        var clientDisplayName: String = "",
        @Expose @SerializedName("carer_id")
        var carerId: Int = 0,
        @Expose @SerializedName("invoice_number")
        var invoiceNumber: String = "",
        @Expose @SerializedName("shift_type")
        var shiftType: Int = 0,
        @Expose @SerializedName("country")
        var country: String = "",
        @Expose @SerializedName("ag_number")
        var agNumber: String = "",
        @Expose @SerializedName("shift_name")
        var shiftName: String = "",
        @Expose @SerializedName("client_first_name")
        var clientFirstName: String = "",
        @Expose @SerializedName("client_last_name")
        var clientLastName: String = "",
        @Expose @SerializedName("client_address_line1")
        var clientAddressLine1: String = "",
        @Expose @SerializedName("client_address_line2")
        var clientAddressLine2: String = "",
        @Expose @SerializedName("client_postal_code")
        var clientPostalCode: String = "",
        @Expose @SerializedName("client_country")
        var clientCountry: String = "",
        @Expose @SerializedName("client_locality")
        var clientLocality: String = "",
        @Expose @SerializedName("carer_first_name")
        var carerFirstName: String = "",
        @Expose @SerializedName("carer_last_name")
        var carerLastName: String = "",
        @Expose @SerializedName("carer_display_name")
        var carerDisplayName: String? = null,
        @Expose @SerializedName("carer_user_name")
        var carerUserName: String = "",
        @Expose @SerializedName("carer_address_line1")
        var carerAddressLine1: String = "",
        @Expose @SerializedName("carer_address_line2")
        var carerAddressLine2: String = "",
        @Expose @SerializedName("carer_postal_code")
        var carerPostalCode: String = "",
        @Expose @SerializedName("carer_country")
        var carerCountry: String = "",
        @Expose @SerializedName("carer_locality")
        var carerLocality: String = "",
        @Expose @SerializedName("carer_pic_url")
        var carerProfileURL: String = "",
        @Expose @SerializedName("shift_status_title")
        var shiftStatusTitle: String = "",
        @Expose @SerializedName("recipient_name")
        var recipientName: String = "",
        @Expose @SerializedName("recipient_last_name")
        var recipientLastName: String = "",
        @Expose @SerializedName("recipient_house_name_number")
        var recipientHouseNameNumber: String = "",
        @Expose @SerializedName("recipient_street_address")
        var recipientStreetAddress: String = "",
        @Expose @SerializedName("recipient_street_address_2")
        var recipientStreetAddress2: String = "",
        @Expose @SerializedName("recipient_city")
        var recipientCity: String = "",
        @Expose @SerializedName("recipient_post_code")
        var recipientPostCode: String = "",
        @Expose @SerializedName("shift_created_date")
        var shiftCreatedDate: Double = 0.0,
        @Expose @SerializedName("shift_approve_date")
        var shiftApprovedDate: Double = 0.0,
        @Expose @SerializedName("slot")
        var shiftRateSlot: List<ShiftRateHour> = ArrayList(),
        @Expose @SerializedName("start_shift_date")
        var start_shift_date: String = "",
        @Expose @SerializedName("end_shift_date")
        var end_shift_date: String = ""
    )

    /**
     * Maps one element of the "slot" array, and the Kotlin names differ from the wire keys, so
     * "start_date_time" feeds fieldShiftStartDate and "ss_id" feeds shiftSlotId. hoursDay is kept
     * as a string. For example, {"ss_id": 5, "total_amount": 42.5} yields shiftSlotId 5 and
     * totalAmount 42.5, while hoursDay keeps its default and both timestamps stay 0.
     */
    data class ShiftRateHour(
        @Expose @SerializedName("hours_day")
        var hoursDay: String = "",
        @Expose @SerializedName("end_date_time")
        var fieldShiftEndDate: Long = 0,
        @Expose @SerializedName("start_date_time")
        var fieldShiftStartDate: Long = 0,
        @Expose @SerializedName("total_amount")
        var totalAmount: Double = 0.000,
        @Expose @SerializedName("ss_id")
        var shiftSlotId: Int = 0
    )

}
