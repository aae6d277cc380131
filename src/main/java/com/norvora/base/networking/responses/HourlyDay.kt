/*
 * Carries one title and value text pair mapped from matching JSON keys.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class HourlyDay(
    @Expose
    @SerializedName("title")
    var title: String = "",

    @Expose
    @SerializedName("value")
    var value: String = ""
)
