/*
 * Carries the inputs for a cost and earnings calculation as a Gson request body: a user, a
 * postcode, a carer type, weekly hours and a number of weeks, plus a device id.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Hours and weeks default to 1 and the other fields to 0 or empty, and careType is written under
 * the JSON key carer_type.
 */
data class CostEarningCalculatorRequest(
    @Expose
    @SerializedName("user_id")
    var userId: Int = 0,

    @Expose
    @SerializedName("post_code")
    var postCode: String = "",

    @Expose
    @SerializedName("carer_type")
    var careType: String = "",

    @Expose
    @SerializedName("hours_per_week")
    var hoursPerWeek: Int = 1,

    @Expose
    @SerializedName("total_work_weeks")
    var totalWeeks: Int = 1,

    @Expose
    @SerializedName("device_id")
    var device_id: String = "",
)
