/*
 * Holds two care fields from JSON: an integer and a date kept as an unparsed string.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CareInfo(
    @SerializedName("care_to_start_care")
    @Expose
    var careToStartCare: Int = 0,

    @SerializedName("start_to_care_date")
    @Expose
    var startToCareDate: String = ""

)
