/*
 * Describes the JSON payload of a paged list of posted jobs for Gson: JobspostedListResponse
 * passes JobspostedResult to BaseResponse as its type argument, and each result holds paging
 * values plus a list of JobsPosted entries.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Declares no members of its own; its body only nests the two payload classes used by the type
 * argument.
 */
class JobspostedListResponse: BaseResponse<JobspostedListResponse.JobspostedResult>() {

    /**
     * Every parameter has a default, so Kotlin also generates a no-argument constructor and keys
     * missing from the JSON keep these defaults; isLastRow, offset and offsetRow are taken from
     * the server as-is, with no checks here.
     */
    data class JobspostedResult(
            @SerializedName("user_id")
            @Expose
            var userId: Int = 0,

            @SerializedName("offset")
            @Expose
            var offset: Int = 0,

            @SerializedName("message")
            @Expose
            var message: String = "",

            @SerializedName("is_last_row")
            @Expose
            var isLastRow: Boolean = false,

            @SerializedName("offset_row")
            @Expose
            var offsetRow: Int = 0,

            @SerializedName("ecare_jobs_data")
            @Expose
            var jobList: List<JobsPosted> = ArrayList())

    /**
     * Property names differ from their JSON keys, for example "id" fills jobid and
     * "bubbles_fields_array" fills buddiesList, so renaming a property keeps parsing unchanged but
     * editing a SerializedName value changes what is read. job_care_value is the only nullable
     * field.
     */
    data class JobsPosted(

            @SerializedName("id")
            @Expose
            var jobid: Int = 0,

            @SerializedName("title")
            @Expose
            var jobName: String = "",

            @SerializedName("location")
            @Expose
            var jobLocation: String = "",

            @SerializedName("created")
            @Expose
            var publishedDate: Double = 0.0,

            @SerializedName("status")
            @Expose
            var status: Int = 0,

            @SerializedName("NumberOfApplicent")
            @Expose
            var numberOfApplicent: Int = 0,

            @SerializedName("time_ago")
            @Expose
            var timeAgo: String = "",

            @SerializedName("bubbles_fields_array")
            @Expose
            var buddiesList: List<String> = ArrayList(),

            @SerializedName("job_care_title")
            @Expose
            var job_care_title: String = "",

            @SerializedName("is_show_hours_values")
            @Expose
            var isShowHoursValues: Boolean = true,

            @SerializedName("hourly_days")
            @Expose
            var hourlyDays: List<HourlyDay> = ArrayList(),

            @SerializedName("job_care_value")
            @Expose
            var job_care_value: String? = null
    )

}
