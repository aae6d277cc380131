/*
 * Describes one slot for a new shift. Only five fields carry JSON keys; the local* fields keep
 * picked date and time parts beside them.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ShiftDetailsForNewShift(
    @Expose @SerializedName("start_date")
    var startDate: Long = 0L,
    @Expose @SerializedName("end_date")
    var endDate: Long = 0L,
    @Expose @SerializedName("ss_id")
    var shiftSoltId: Int = 0,
    @Expose @SerializedName("shift_fees")
    var shiftFees: Double = 0.0,
    @Expose @SerializedName("care_duration")
    var care_duration: String = "",
    var localStartDate: String = "",
    var localEndDate: String = "",
    var localStartTime: String = "",
    var localEndTime: String = "",
    var localStartTimeHours: Int = -1,
    var localEndTimeMin: Int = -1,
    var localStartTimeMin: Int = -1,
    var localEndTimeHours: Int = -1
)
