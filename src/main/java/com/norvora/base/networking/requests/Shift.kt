/*
 * Holds one shift as a Gson data model: four fields carry JSON key names and the Expose marker,
 * while the rest have neither and hold local minute, hour and display values, plus an SN set of
 * the same kind.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so an instance can be built with no arguments; local hours default
 * to 18, morning, afternoon and evening hours to 1, minutes to 0.
 */
data class Shift(
    @SerializedName(value = "ShiftType")
    @Expose
    var shiftType: Int = 0,

    @SerializedName(value = "ShiftValue")
    @Expose
    var shiftValue: String ="",

    @SerializedName(value = "ShiftStartTime")
    @Expose
    var shiftStartTime: String = "",

    @SerializedName(value = "ShiftEndTime")
    @Expose
    var shiftEndTime: String = "",

    var shiftStartTimeMinLocal: Int = 0,

    var shiftEndTimeMinLocal: Int = 0,

    var shiftStartTimeDisplay: String = "",

    var shiftEndTimeDisplay: String = "",

    var shiftStartTimeHourLocal: Int = 18,

    var shiftEndTimeHourLocal: Int = 18,

    var shiftStartTimeMinLocalSN: Int = 0,

    var shiftEndTimeMinLocalSN: Int = 0,

    var shiftStartTimeDisplaySN: String = "",

    var shiftEndTimeDisplaySN: String = "",

    var shiftStartTimeHourLocalSN: Int = 18,

    var shiftEndTimeHourLocalSN: Int = 18,

    var shiftValueMoringHours: Int = 1,

    var shiftValueMoringMin: Int = 0,

    var shiftValueAfternoonHours: Int = 1,

    var shiftValueAfterNoonMin: Int = 0,

    var shiftValueEveningHours: Int = 1,

    var shiftValueEveningMin: Int = 0,
)
