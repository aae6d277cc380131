/*
 * Gson model for one day entry that holds a day number, a display name and that day's list of
 * Shift values.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Days(

    @Expose
    @SerializedName("Day")
    var day: Int = 0,

    var dayName: String = "",

    @Expose
    @SerializedName("Shift")
    var shift: MutableList<Shift> = arrayListOf(),
)
