/*
 * Models the JSON reply of a cost and earnings calculation so that Gson can map it into Kotlin
 * objects. CostEarningCalculation is the payload type handed to BaseResponse and holds one
 * CalculatedEarnings plus a message. CalculatedEarnings in turn holds a list of BenefitDescription
 * entries. Amounts, rates and texts all arrive as strings.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Passes CostEarningCalculation as BaseResponse's type argument.
 */
class CostEarningCalculatorResponse : BaseResponse<CostEarningCalculatorResponse.CostEarningCalculation>() {
    data class CostEarningCalculation(
        @SerializedName("calculated_earnings")
        @Expose
        var calculatedEarnings: CalculatedEarnings = CalculatedEarnings(),
        @SerializedName("message")
        @Expose
        var message: String = ""
    )

    /**
     * Every parameter has a default, so Kotlin emits a no-argument constructor, and a JSON key
     * that is absent keeps its empty default. Some names differ from their keys: cost_description
     * fills earningDescription, earning_title fills costTitle, and avg_hourly_cost fills
     * avgHourlyAmount.
     */
    data class CalculatedEarnings(
        @SerializedName("minimum_amount")
        @Expose
        var minimumAmount: String = "",
        @SerializedName("maximum_amount")
        @Expose
        var maximumAmount: String = "",
        @SerializedName("currency_icon")
        @Expose
        var currencyIcon: String = "",
        @SerializedName("cost_description")
        @Expose
        var earningDescription: String = "",
        @SerializedName("benefits_level")
        @Expose
        var benefitLevel: String = "",
        @SerializedName("benefits_description")
        @Expose
        var benefitDescriptionList: List<BenefitDescription> = arrayListOf(),
        @SerializedName("msg_deduction_note")
        @Expose
        var msg_deduction_note: String = "",
        @SerializedName("min_hourly_rate")
        @Expose
        var minHourlyRate: String = "",
        @SerializedName("max_hourly_rate")
        @Expose
        var maxHourlyRate: String = "",
        @SerializedName("earning_title")
        @Expose
        var costTitle: String = "",
        @SerializedName("msg_total_estimated_earning")
        @Expose
        var msgTotalEstimatedEarning: String = "",
        @SerializedName("msg_estimated_earnings_hour")
        @Expose
        var msgEstimatedEarningHour: String = "",
        @SerializedName("msg_disclaimer_note")
        @Expose
        var msgDisclaimerNote: String = "",
        @SerializedName("avg_cost_amount")
        @Expose
        var avgCostAmount: String = "",
        @SerializedName("avg_hourly_cost")
        @Expose
        var avgHourlyAmount: String = ""
    )

    /**
     * Each main point carries its own list of plain-string sub points, one nesting level below it.
     */
    data class BenefitDescription(
        @SerializedName("benefit_main_point")
        @Expose
        var benefitMainPoint: String = "",
        @SerializedName("benefit_sub_points")
        @Expose
        var benefitSubPointList: List<String> = arrayListOf()
    )
}
