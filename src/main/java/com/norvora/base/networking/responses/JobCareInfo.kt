/*
 * Maps care_to_start_care to an Int and start_to_care_date to a Long; both default to zero.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class JobCareInfo(
    @Expose
    @SerializedName("care_to_start_care")
    var careToStartCare: Int = 0,

    @Expose
    @SerializedName("start_to_care_date")
    var startToCareDate: Long = 0
)
