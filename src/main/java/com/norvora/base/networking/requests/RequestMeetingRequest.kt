/*
 * Pairs a user id with an integer meeting status, serialized as user_id and meeting_status.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RequestMeetingRequest(
    @Expose
    @SerializedName("user_id")
    val userId: Int,
    @Expose
    @SerializedName("meeting_status")
    val meetingStatus: Int
)
