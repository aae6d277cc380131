package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The api-request model for the filters
 * @property meeting_status for next or prev meetings(0 as default for next)
 * @property date the date selected in long (timestamp)
 */
data class Filters(
    @Expose
    @SerializedName("meeting_status")
    var meeting_status: Int = 0,
    @Expose
    @SerializedName("date")
    var date: Long? = null,
)
