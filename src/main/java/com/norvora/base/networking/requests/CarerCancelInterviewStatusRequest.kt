/*
 * Request body sending a user_id with the free-text reason for cancelling a meeting; the two
 * default to zero and empty.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CarerCancelInterviewStatusRequest(
    @Expose
    @SerializedName("user_id")
    var userId: Int = 0,

    @Expose
    @SerializedName("cancel_meeting_reason")
    var cancelMeetingReason: String = "",
)
