/*
 * Request body with a user id, a Filters object and a search string, serialized by Gson.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * filters starts as a fresh Filters() but is nullable, so callers can clear it.
 */
data class GetIntroMeetingListRequest(
        @Expose
        @SerializedName("user_id")
        var userId: Int = 0,

        @Expose
        @SerializedName("filters")
        var filters: Filters?= Filters(),

        @Expose
        @SerializedName("search")
        var search: String = "",
)
