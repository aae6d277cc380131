/*
 * Describes an intro meeting to create or edit, serialized by Gson: the client and the user, the
 * meeting's date and time, and an address type with two address lines, a city and a postcode.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CreateEditIntroMeetingRequest {

    @Expose
    @SerializedName("client_id")
    var clientId: Int = 0

    /**
     * Date and time are held as separate Long values, each defaulting to 0.
     */
    @Expose
    @SerializedName("meeting_date")
    var meetingDate: Long = 0

    @Expose
    @SerializedName("meeting_id")
    var meetingId: Int = 0

    @Expose
    @SerializedName("meeting_time")
    var meetingTime: Long = 0

    @Expose
    @SerializedName("user_id")
    var userId: Int = 0

    /**
     * Starts at 1 rather than 0, unlike the other numeric fields.
     */
    @Expose
    @SerializedName("meeting_address_type")
    var meetingAddressType: Int = 1

    @Expose
    @SerializedName("meeting_address1")
    var meetingAddressOne: String = ""

    @Expose
    @SerializedName("meeting_address2")
    var meetingAddressTwo: String = ""

    @Expose
    @SerializedName("meeting_city")
    var meetingCity: String = ""

    @Expose
    @SerializedName("meeting_postcode")
    var meetingPostCode: String = ""
}
