package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Closes one of the client's posted jobs.
 */
class CloseJobRequest {
    @Expose
    @SerializedName("job_id")
    var jobId: Int = 0

    @Expose
    @SerializedName("user_id")
    var userId: Int = 0
}
