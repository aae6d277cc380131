/*
 * Describes the JSON body for a carer's applied jobs, which Gson parses into BaseResponse typed
 * with CarerJobsPostedResult. That result carries the user id, a message, two offset values and an
 * is_last_row flag next to the list of JobsPosted entries stored under the key myJobList. Every
 * property takes its JSON key from @SerializedName, not from its Kotlin name.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarerAppliedJobsListResponse :
    BaseResponse<CarerAppliedJobsListResponse.CarerJobsPostedResult>() {
    /**
     * All parameters have defaults, so Kotlin generates a no-argument constructor; Gson can use
     * it, and any key missing from the JSON keeps 0, empty text, false or an empty list.
     */
    data class CarerJobsPostedResult(
        @Expose
        @SerializedName("user_id")
        var userId: Int = 0,
        @Expose
        @SerializedName("offset")
        var offset: Int = 0,
        @Expose
        @SerializedName("message")
        var message: String = "",
        @Expose
        @SerializedName("is_last_row")
        var isLastRow: Boolean = false,
        @Expose
        @SerializedName("offset_row")
        var offsetRow: Int = 0,
        @Expose
        @SerializedName("myJobList")
        var jobList: List<JobsPosted> = ArrayList()
    )

    data class JobsPosted(
        @Expose
        @SerializedName("job_id")
        var jobid: Int = 0,
        @Expose
        @SerializedName("job_title")
        var jobName: String = "",
        @Expose
        @SerializedName("job_details")
        var jobTitle: String = "",
        @Expose
        @SerializedName("location")
        var jobLocation: String = "",
        @Expose
        @SerializedName("applied_date")
        var publishedDate: Double = 0.0,
        @Expose
        @SerializedName("job_type_id")
        val careType: List<Int>,
        var isFromInterviewButton :Boolean = false,
        @Expose
        @SerializedName("job_number")
        var jobNumber :String = "",
        @Expose
        @SerializedName("bubbles_fields_array")
        var buddiesList :List<String> = ArrayList(),
        @Expose
        @SerializedName("job_care_title")
        var job_care_title :String = "",
        @Expose
        @SerializedName("is_show_hours_values")
        var isShowHoursValue :Boolean = true,
        @Expose
        @SerializedName("hourly_days")
        var hourlyDays :List<HourlyDay> = ArrayList(),
        @Expose
        @SerializedName("job_care_value")
        var job_care_value : String? = null
    )
}
