/*
 * Bundles a user id, a job type, coordinates, a paging offset and a search string for a favourite
 * carer list request, all serialized by Gson.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * With no arguments, this requests offset 0 with an empty search and coordinates of 0.0.
 */
data class MyFavouriteCarerRequest(
    @Expose
    @SerializedName("user_id")
    var userId: Int = 0,

    @Expose
    @SerializedName("jobtype")
    var jobtype: Int = 0,

    @Expose
    @SerializedName("latitude")
    var latitude: Double = 0.0,

    @Expose
    @SerializedName("longitude")
    var longitude: Double = 0.0,

    @Expose
    @SerializedName("offset")
    var offset: Int = 0,
    @Expose
    @SerializedName("search")
    var search: String = ""
)
