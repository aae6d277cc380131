/*
 * Gson model for a meeting list payload that splits meetings into "upcoming_meetings" and
 * "past_meetings". Both lists reuse MeetingDetailsResponse.MeetingDetails, and a "message" string
 * rides alongside.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetIntroMeetingListResponse : BaseResponse<GetIntroMeetingListResponse.Response>() {

    /**
     * Both lists default to empty and message to the empty string.
     */
    data class Response(

        @SerializedName("upcoming_meetings")
        @Expose
        var upcomingMeetingList: List<MeetingDetailsResponse.MeetingDetails> = mutableListOf(),

        @SerializedName("past_meetings")
        @Expose
        var pastMeetingList: List<MeetingDetailsResponse.MeetingDetails> = mutableListOf(),

        @SerializedName("message")
        @Expose
        var message: String = ""

    )

}
