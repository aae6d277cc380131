/*
 * Describes the result Gson parses after a carer interview is booked, wrapped in BaseResponse. It
 * holds the user id, an is_reschedule flag, a message, and interview_date_time read as a Long.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarerBookInterviewScheduleResponse :
    BaseResponse<CarerBookInterviewScheduleResponse.InterviewSchedule>() {
    data class InterviewSchedule(
        @Expose
        @SerializedName("user_id")
        var userId: Int = 0,
        @Expose
        @SerializedName("is_reschedule")
        var is_reschedule: Boolean = false,
        @Expose
        @SerializedName("message")
        var message: String = "",
        @Expose
        @SerializedName("interview_date_time")
        var interviewDateTime: Long = 0L
    )
}
