package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Asks for the details of one intro meeting.
 */
class MeetingDetailRequest {
    @Expose
    @SerializedName("meeting_id")
    var meetingId: Int = 0

    @Expose
    @SerializedName("user_id")
    var userId: Int = 0
}
