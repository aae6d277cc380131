/*
 * Request body naming a user, a carer, a message and job ids, each nullable and null by default;
 * jobIdsList goes out as a JSON array under the key job_id.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class InviteCarerForJobRequest(
        @Expose
        @SerializedName("user_id")
        var userId: Int? = null,

        @Expose
        @SerializedName("carer_id")
        var carerId: Int? = null,

        @Expose
        @SerializedName("message")
        var message : String? = null,

        @Expose
        @SerializedName("job_id")
        var jobIdsList: List<Int>? = null,
)
