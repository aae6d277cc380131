/*
 * Sends a user id, a job id under the camelCase key jobId, and a latitude and longitude that
 * default to 0.0.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CarerAppJobDetailsRequest(
    @Expose
    @SerializedName("user_id")
    var userId:Int = 0,

    @Expose
    @SerializedName("jobId")
    var jobId:Int = 0,

    @Expose
    @SerializedName("latitude")
    var latitude:Double = 0.0,

    @Expose
    @SerializedName("longitude")
    var longitude:Double = 0.0
)
