/*
 * Describes, for Gson, the payload of a response listing favourite jobs along with paging fields;
 * the outer class passes FavoriteCarerJobsResult to BaseResponse as its nullable result type, and
 * each entry in that result's list is a JobsPosted.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FavoriteCarerJobspostedListResponse : BaseResponse<FavoriteCarerJobspostedListResponse.FavoriteCarerJobsResult?>() {

    /**
     * Every property has a default, so Kotlin gives this class a no-argument constructor and any
     * key absent from the JSON keeps the default shown.
     */
    data class FavoriteCarerJobsResult(
        @SerializedName("user_id") @Expose var userId: Int =0,
        @SerializedName("offset") @Expose var offset: Int = 0,
        @SerializedName("user_role") @Expose var userRole: Int = 0,
        @SerializedName("message") @Expose var message: String = "",
        @SerializedName("is_last_row") @Expose var isLastRow: Boolean = false,
        @SerializedName("offset_row") @Expose var offsetRow: Int = 0,
        @SerializedName("favourite_job_list") @Expose var jobList: MutableList<JobsPosted> = mutableListOf()
    )

    /**
     * careType has no default, so there is no no-argument constructor; Gson then creates instances
     * without running one, and absent keys leave fields null, false or zero instead of the
     * defaults shown.
     */
    data  class JobsPosted (
        @SerializedName("id") @Expose var jobid: Int = 0,
        @SerializedName("is_favourite") @Expose var isFavorite: Boolean = false,
        @SerializedName("title") @Expose var jobName: String = "",
        @SerializedName("location") @Expose var jobLocation: String = "",
        @SerializedName("created") @Expose var publishedDate: Double = 0.0,
        @SerializedName("circa") @Expose var circa: Double = 0.0,
        @SerializedName("care_type") @Expose val careType: List<Int>,
        var isFromInterviewButton: Boolean = false,
        @SerializedName("job_number") @Expose var jobNumber: String = "",
        @SerializedName("bubbles_fields_array") @Expose var buddiesList: List<String> = mutableListOf(),
        @SerializedName("job_care_title") @Expose var job_care_title: String = "",
        @SerializedName("is_show_hours_values") @Expose var isShowHoursValue: Boolean =  true,
        @SerializedName("hourly_days") @Expose var hourlyDays: MutableList<HourlyDay> = mutableListOf(),
        @SerializedName("job_care_value") @Expose var job_care_value: String? = null,
    )
}
