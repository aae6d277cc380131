/*
 * Gson model for one shift's type code, numeric value, and start and end time strings, mapped from
 * capitalized JSON keys.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin generates a no-argument constructor, so absent
 * JSON keys keep zero or empty values.
 */
data class ShiftDetails(
    @Expose
    @SerializedName("ShiftType")
    var shiftType: Int = 0,

    @Expose
    @SerializedName("ShiftValue")
    var shiftValue: Double = 0.0,

    @Expose
    @SerializedName("ShiftStartTime")
    var shiftStartTime: String = "",

    @Expose
    @SerializedName("ShiftEndTime")
    var shiftEndTime: String = ""
)
