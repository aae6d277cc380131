/*
 * Sends a user's preferred rate for a job as JSON; Gson omits null fields, the default, unless
 * configured to serialize nulls.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SetPreferredRateRequest(
    @Expose
    @SerializedName("user_id")
    var userId: Int? = null,
    @Expose
    @SerializedName("preferred_rate")
    var preferredRate: String? = null,
    @Expose
    @SerializedName("job_id")
    var jobId: Int? = null
)
