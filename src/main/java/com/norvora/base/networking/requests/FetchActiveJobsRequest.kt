package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The api-request model for fetching active jobs
 * @property userId the user id as login for seeker
 * @property carerId the user id as login for carer
 */
data class FetchActiveJobsRequest(
    @Expose
    @SerializedName("user_id")
    var userId: Int? = null,
    @Expose
    @SerializedName("carer_id")
    var carerId: Int? = null
)
