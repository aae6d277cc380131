/*
 * Request body for booking an interview time for a user, or rebooking it when is_reschedule is
 * true; Gson writes interviewDateTime as a JSON number.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CarerBookInterviewSechduleRequest(

    @Expose
    @SerializedName("user_id")
    var userId: Int = 0,

    @Expose
    @SerializedName("is_reschedule")

    var is_reschedule : Boolean = false,

    @Expose
    @SerializedName("interview_date_time")
    var interviewDateTime: Double = 0.0,

)
