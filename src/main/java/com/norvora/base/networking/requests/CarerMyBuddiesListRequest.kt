/*
 * Bundles a user id, a latitude and longitude pair, and an offset into an object that Gson writes
 * as JSON.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * pendingRequests is an Int, not a Boolean, and goes under the camelCase key isPendingRequests.
 */
data class CarerMyBuddiesListRequest(
    @Expose
    @SerializedName("user_id")
    var userId: Int = 0,
    @Expose
    @SerializedName("isPendingRequests")
    var pendingRequests: Int = 0,
    @Expose
    @SerializedName("latitude")
    var latitude: Double = 0.toDouble(),
    @Expose
    @SerializedName("longitude")
    var longitude: Double = 0.toDouble(),
    @Expose
    @SerializedName("offset")
    var offset: Int = 0
)
