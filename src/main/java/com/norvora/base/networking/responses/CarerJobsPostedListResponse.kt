/*
 * Gson maps a JSON response listing jobs a carer has posted into Kotlin objects. The payload type
 * is the nested result class, given to BaseResponse as its type argument. The result carries
 * paging fields, rate summaries held as strings, and a list of job entries.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarerJobsPostedListResponse : BaseResponse<CarerJobsPostedListResponse.CarerJobsPostedResult>() {
    /**
     * Every parameter has a default, so Kotlin also generates a no-argument constructor. Gson can
     * then start from these defaults, so a missing key such as job_list leaves an empty list
     * rather than null. The rate values are kept as strings, exactly as the server sends them.
     */
    data class CarerJobsPostedResult(
        @SerializedName("user_id")
        @Expose
        var userId: Int = 0,
        @SerializedName("offset")
        @Expose
        var offset: Int = 0,

        @SerializedName("user_role")
        @Expose
        var userRole: Int = 0,

        @SerializedName("active_job_count")
        @Expose
        var active_job_count: Int = 0,

        @SerializedName("message")
        @Expose
        var message: String = "",

        @SerializedName("average_hourly_rate_text")
        @Expose
        var average_hourly_rate_text: String = "",

        @SerializedName("average_hourly_rate_value")
        @Expose
        var average_hourly_rate_value: String = "",

        @SerializedName("average_hourly_net_rate_value")
        @Expose
        var average_hourly_net_rate_value: String = "",


        @SerializedName("average_live_rate_text")
        @Expose
        var average_live_rate_text: String = "",

        @SerializedName("average_live_rate_value")
        @Expose
        var average_live_rate_value: String = "",

        @SerializedName("average_live_net_rate_value")
        @Expose
        var average_live_net_rate_value: String = "",

        @SerializedName("net_figure_text")
        @Expose
        var net_figure_text: String = "",

        @SerializedName("is_last_row")
        @Expose
        var isLastRow: Boolean = false,


        @SerializedName("offset_row")
        @Expose
        var offsetRow: Int = 0,

        @SerializedName("job_list")
        @Expose
        var jobList: List<JobsPosted> = mutableListOf()

    )

    data class JobsPosted(

        @SerializedName("id")
        @Expose
        var jobid: Int = 0,

        @SerializedName("is_favourite")
        @Expose
        var isFavorite: Boolean = false,

        @SerializedName("title")
        @Expose
        var jobName: String = "",

        @SerializedName("location")
        @Expose
        var jobLocation: String = "",

        @SerializedName("created")
        @Expose
        var publishedDate: Double = 0.0,

        @SerializedName("circa")
        @Expose
        var circa: Double = 0.0,

        @SerializedName("care_type")
        @Expose
        var careType: List<Int>,

        var isFromInterviewButton: Boolean = false,

        @SerializedName("job_number")
        @Expose
        var jobNumber: String = "",

        @SerializedName("bubbles_fields_array")
        @Expose
        var buddiesList: List<String> = mutableListOf(),

        @SerializedName("job_care_title")
        @Expose
        var job_care_title: String = "",

        @SerializedName("is_show_hours_values")
        @Expose
        var isShowHoursValue: Boolean = true,

        @SerializedName("hourly_days")
        @Expose
        var hourlyDays: List<HourlyDay> = mutableListOf(),

        @SerializedName("job_care_value")
        @Expose
        var job_care_value: String? = null

    )
}
