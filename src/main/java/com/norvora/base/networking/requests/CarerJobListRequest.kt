/*
 * Gathers job search parameters into an object that Gson writes as JSON. Each property goes under
 * the key in its @SerializedName. additional_filters becomes a nested array of
 * CarerAppGetconfigResponse.JobFilter objects.
 */
package com.norvora.base.networking.requests

import com.norvora.base.networking.responses.CarerAppGetconfigResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CarerJobListRequest(
    @Expose
    @SerializedName("user_id")
    var userId: Int = 0,
    @Expose
    @SerializedName("jobtype")
    var jobtype: Int = 0,
    @Expose
    @SerializedName("latitude")
    var latitude: Double = 0.toDouble(),
    @Expose
    @SerializedName("longitude")
    var longitude: Double = 0.toDouble(),
    @Expose
    @SerializedName("offset")
    var offset: Int = 0,
    @Expose
    @SerializedName("search_job")
    var search_job: String = "",

    @Expose
    @SerializedName("additional_filters")
    var additional_filters: MutableList<CarerAppGetconfigResponse.JobFilter> = ArrayList()
)
