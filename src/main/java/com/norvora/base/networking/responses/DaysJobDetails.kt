/*
 * Pairs one day of a job with its shifts; dayName carries no @Expose or @SerializedName, unlike
 * day and shift.
 */
package com.norvora.base.networking.responses

import com.norvora.base.networking.requests.Shift
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DaysJobDetails(
    @Expose @SerializedName("day") var day:Int=0,
    var dayName:String="",
    @Expose @SerializedName("shift") var shift:List<Shift> = arrayListOf()
)
