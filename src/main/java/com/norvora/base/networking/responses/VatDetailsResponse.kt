/*
 * Describes a VAT-details response as Kotlin classes mapped by Gson: VatDetails wraps one
 * ChargeVat block and a message, and ChargeVat holds three Charges groups plus flat rates, limits
 * and validation texts. Every constructor parameter has a default, so Kotlin emits a no-argument
 * constructor that Gson can use, and any JSON key that is absent keeps its default value.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VatDetailsResponse : BaseResponse<VatDetailsResponse.VatDetails>() {
    /**
     * Used as the type argument of BaseResponse. A missing charge_vat key leaves an all-default
     * ChargeVat.
     */
    data class VatDetails(
        @Expose @SerializedName("charge_vat") val vatInformation: ChargeVat = ChargeVat(),
        @Expose @SerializedName("message") val message: String = ""
    )

    /**
     * The three Charges fields are var, and each default builds its own instance. For example, a
     * payload without livein gives liveIn = Charges(12.5, 20.0, 0.0), which callers may later
     * replace. The other fields are read-only and default to zero, false or empty.
     */
    data class ChargeVat(
        @Expose @SerializedName("hourly") var hourly: Charges = Charges(12.5, 20.0, 0.0),
        @Expose @SerializedName("overnight") var overNight: Charges = Charges(12.5, 20.0, 0.0),
        @Expose @SerializedName("livein") var liveIn: Charges = Charges(12.5, 20.0, 0.0),
        @Expose @SerializedName("sid") val sId: Int = 0,
        @Expose @SerializedName("norvora_charge_hourly") val vatHourly: Double = 0.0,
        @Expose @SerializedName("norvora_charge_overnight") val vatOverNight: Double = 0.0,
        @Expose @SerializedName("norvora_charge_livein") val vatLiveIn: Double = 0.0,
        @Expose @SerializedName("vat_status") val vatStatus: Boolean = false,
        @Expose @SerializedName("vat_per") val vatPer: Int = 0,
        @Expose @SerializedName("norvora_charge_short_notice") val norvora_charge_short_notice: Double = 0.0,
        @Expose @SerializedName("norvora_minimum_charge_hourly") val norvora_minimum_charge_hourly: Double = 0.0,
        @Expose @SerializedName("norvora_minimum_sleeping_rate") val norvora_minimum_sleeping_rate: Double = 0.0,
        @Expose @SerializedName("norvora_minimum_waking_rate") val norvora_minimum_waking_rate: Double = 0.0,
        @Expose @SerializedName("norvora_minimum_weekly_rate") val norvora_minimum_weekly_rate: Double = 0.0,
        @Expose @SerializedName("norvora_maximum_charge_shortcare") val norvora_maximum_charge_shortcare: Double = 0.0,
        @Expose @SerializedName("norvora_minimum_hourly_validation_message") val norvora_minimum_hourly_validation_message: String = "",
        @Expose @SerializedName("norvora_minimum_sleeping_night_validation_message") val norvora_minimum_sleeping_night_validation_message: String = "",
        @Expose @SerializedName("norvora_minimum_waking_night_validation_message") val norvora_minimum_waking_night_validation_message: String = "",
        @Expose @SerializedName("norvora_minimum_weekly_validation_message") val norvora_minimum_weekly_validation_message: String = "",
        @Expose @SerializedName("norvora_maximum_short_notice_care_validation_message") val norvora_maximum_short_notice_care_validation_message: String = "",
    )

    /**
     * These fields stay mutable after parsing. When a key is missing inside an object that is
     * present, its value falls back to 0.0, not to the 12.5 and 20.0 defaults that ChargeVat
     * supplies for a whole missing group.
     */
    data class Charges(
        @Expose @SerializedName("norvora_charge") var norvoraCharge: Double = 0.0,
        @Expose @SerializedName("vat") var vat: Double = 0.0,
        @Expose @SerializedName("discount") var discount: Double = 0.0
    )
}
