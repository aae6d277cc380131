/*
 * Bundles user and job ids, a free-text message and an availability value into one Gson-serialized
 * body.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CarerAppApplyJobRequest(@SerializedName("user_id") @Expose var userId: Int = 0,
                                        @SerializedName("job_id") @Expose var jobId: Int = 0
                                        , @SerializedName("message") @Expose var message: String = ""
                                        , @SerializedName("is_available_for_job") @Expose var isAvailableForJob: Int = 0)
