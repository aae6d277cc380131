/*
 * Gson writes the user id, meeting date and timezone; the timezone key is userTimezone, camelCase
 * unlike the other two.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApprovalMeetingRequest(
    @SerializedName("user_id") @Expose var userId: Int=0,
    @SerializedName("meeting_date") @Expose var meetingDate: String="",
    @SerializedName("userTimezone") @Expose var userTimezone: String=""
)
