/*
 * Gson model of the meeting-detail reply: BaseResponse carries the payload typed as Response,
 * whose meeting_details object fills MeetingDetails. Every field has a default, so Kotlin gives
 * both classes a no-argument constructor, and a key missing from the JSON leaves its zero or empty
 * value.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One intro meeting; MeetingDetails is also the item of the meeting lists. Dates and times are
 * Unix seconds; meetingStatus is an IntroMeetingStatus id and meetingAddressType a
 * MeetingAddressType id.
 */
class MeetingDetailsResponse : BaseResponse<MeetingDetailsResponse.Response>() {

    /**
     * Stays null when the reply has no meeting_details object, so readers must check it before
     * use.
     */
    data class Response(
        @Expose
        @SerializedName("meeting_details")
        var meetingDetails: MeetingDetails? = null
    )

    /**
     * The Long date and time fields hold seconds, so multiply by 1000 before building a
     * java.util.Date; for example 86400 becomes 86400000 ms.
     */
    data class MeetingDetails(
        @Expose
        @SerializedName("carer_id")
        var carerId: Int = 0,
        @Expose
        @SerializedName("carer_name")
        var carerName: String = "",
        @Expose
        @SerializedName("client_name")
        var clientName: String = "",
        @Expose
        @SerializedName("chat_thread_id")
        var chatThreadId: Int = 0,
        @Expose
        @SerializedName("meeting_date")
        var meetingDate: Long = 0,
        @Expose
        @SerializedName("meeting_time")
        var meetingTime: Long = 0,
        @Expose
        @SerializedName("meeting_status")
        var meetingStatus: Int = 0,
        @Expose
        @SerializedName("meeting_address_type")
        var meetingAddressType: Int = 0,
        @Expose
        @SerializedName("meeting_address1")
        var addressOne: String = "",
        @Expose
        @SerializedName("meeting_address2")
        var addressTwo: String = "",
        @Expose
        @SerializedName("meeting_city")
        var meetingCity: String = "",
        @Expose
        @SerializedName("meeting_postcode")
        var meetingPostCode: String = ""
    )
}
