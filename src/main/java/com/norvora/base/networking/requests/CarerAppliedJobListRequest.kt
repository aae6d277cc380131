/*
 * Request body for a paged list filtered by status, sent as user_id, offset and jobs_status, with
 * offset defaulting to zero and jobs_status to 1.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CarerAppliedJobListRequest(

    @Expose
    @SerializedName("user_id")
    var userId: Int = 0,

    @Expose
    @SerializedName("offset")
    var offset: Int = 0,


    @Expose
    @SerializedName("jobs_status")
    var jobStatus: Int = 1
    )
