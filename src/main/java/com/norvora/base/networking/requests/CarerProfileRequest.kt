/*
 * Holds two ids, a coordinate pair and a search string. Gson maps each one to the JSON key in its
 * @SerializedName.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * carerId and userId are separate keys, and both default to 0 when omitted.
 */
data class CarerProfileRequest(
    @Expose
    @SerializedName("carer_id")
    var carerId: Int = 0,
    @Expose
    @SerializedName("user_id")
    var userId: Int = 0,
    @Expose
    @SerializedName("latitude")
    var latitude: Double = 0.toDouble(),
    @Expose
    @SerializedName("longitude")
    var longitude: Double = 0.toDouble(),
    @Expose
    @SerializedName("search_carer")
    var search_carer: String = ""
)
