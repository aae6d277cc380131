/*
 * Pairs a numeric day with its shifts list; dayName, unlike them, has no Gson annotations and
 * defaults empty.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class JobDaysJobDetails(
    @Expose
    @SerializedName("day")
    var day: Int = 0,

    var dayName: String = "",

    @Expose
    @SerializedName("shifts")
    var shift: List<ShiftDetails> = ArrayList(),
)
