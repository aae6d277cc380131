/*
 * Describes the JSON shape of a cost calculator reply for Gson: the response class fixes
 * BaseResponse's type argument to CostCalculation, which holds one CalculatedCost and a message.
 * Every constructor parameter has a default, so the JVM class gets a no-argument constructor, and
 * keys absent from the JSON keep their defaults.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Binds BaseResponse's type parameter to the nested CostCalculation.
 */
class CostCalculatorResponse: BaseResponse<CostCalculatorResponse.CostCalculation>() {
    /**
     * The JSON key "calculated_earnings" fills calculatedCost. If that key is absent, the default
     * is an empty CalculatedCost whose strings are all "".
     */
    data class CostCalculation(@Expose
                               @SerializedName("calculated_earnings")
                               var calculatedCost:CalculatedCost = CalculatedCost(),

                               @Expose
                                @SerializedName("message")
                                var message:String = ""
    )

    /**
     * Amounts and rates stay strings exactly as sent, so nothing is parsed or formatted here. Gson
     * matches on the SerializedName values, not on the property names. For example,
     * "cost_fee_insurance_text" fills costFreeInsuranceText.
     */
    data class CalculatedCost(

        @Expose
        @SerializedName("minimum_amount")
        var minimumAmount:String = "",

        @Expose
        @SerializedName("maximum_amount")
        var maximumAmount:String = "",

        @Expose
        @SerializedName("currency_icon")
        var currencyIcon:String = "",

        @Expose
        @SerializedName("cost_description")
        var costDescription :String = "",

        @Expose
        @SerializedName("benefit_description")
        var benefitDescription:String = "",

        @Expose
        @SerializedName("min_hourly_rate")
        var minHourlyRate:String = "",

        @Expose
        @SerializedName("max_hourly_rate")
        var maxHourlyRate:String = "",

        @Expose
        @SerializedName("cost_title")
        var costTitle:String = "",

        @Expose
        @SerializedName("cost_fee_insurance_text")
        var costFreeInsuranceText:String = "",

        @Expose
        @SerializedName("msg_disclaimer_note")
        var msgDisclaimerNote:String = "",

        @Expose
        @SerializedName("msg_estimated_cost_hour")
        var msgEstimatedCostHour:String = "",

        @Expose
        @SerializedName("msg_total_estimated_cost")
        var msgTotalEstimatedCostHour:String = "",

        @Expose
        @SerializedName("avg_cost_amount")
        var avgCostAmount:String = "",

        @Expose
        @SerializedName("avg_hourly_cost")
        var avgHourlyCost:String = ""
    )
}
