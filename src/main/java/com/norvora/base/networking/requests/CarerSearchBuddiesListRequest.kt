package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Carer search buddies list endpoint.
 */
data class CarerSearchBuddiesListRequest (
    @Expose @SerializedName("user_id")
    var userId : Int = 0,
    @Expose @SerializedName("search_name")
    var searchName : String = "",
    @Expose @SerializedName("latitude")
    var latitude : Double = 0.0,
    @Expose @SerializedName("longitude")
    var longitude : Double = 0.0,
    @Expose @SerializedName("offset")
    var offset : Int = 0
)
