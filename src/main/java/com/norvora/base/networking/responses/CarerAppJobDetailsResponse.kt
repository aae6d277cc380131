/*
 * Describes, for Gson, the JSON body of a carer job-detail response. The outer class passes
 * JobDetail to BaseResponse as its type argument, and JobDetail maps each JSON key to a property
 * through @SerializedName.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Declares no members of its own; its only content is the type argument JobDetail given to
 * BaseResponse.
 */
class CarerAppJobDetailsResponse : BaseResponse<CarerAppJobDetailsResponse.JobDetail>() {
    data class JobDetail(
        @Expose @SerializedName("id") var id: String = "",
        @Expose @SerializedName("is_favourite") var isFavourite: Boolean = false,
        @Expose @SerializedName("is_postal_distance") var isPostalDistance: Boolean = false,
        @Expose @SerializedName("careRecipentDetails") var jobCareRecipentDetails: JobCareRecipentDetails,
        @Expose @SerializedName("clientDetails") var clientDetails: JobClientDetails,
        @Expose @SerializedName("jobs_status") var jobStatus: Int = 0,
        @Expose @SerializedName("Miles") var miles: Double = 0.0,
        @Expose @SerializedName("job_title") var jobTitle: String = "",
        @Expose @SerializedName("type_of_funding") var typeOfFunding: String = "",
        @Expose @SerializedName("postal_distance_message") var postalDistanceMessage: String = "",
        @Expose @SerializedName("is_the_care") var isTheCare: Int = 0,
        @Expose @SerializedName("end_date") var endDate: Long = 0,
        @Expose @SerializedName("days") var days: List<JobDaysJobDetails> = ArrayList(),
        @Expose @SerializedName("specific_requirement") var specificRequirements: String = "",
        @Expose @SerializedName("support_you_need") var supportYouNeed: List<String> = ArrayList(),
        @Expose @SerializedName("what_type_of_care_do_you_require_") var typeOfCare: Int = 0,
        @Expose @SerializedName("when_to_start_care") var whenToStartCare: Int = 0,
        @Expose @SerializedName("job_start_date") var jobStartDate: Long = 0,
        @Expose @SerializedName("message") var message: String = "",
        @Expose @SerializedName("location") var location: String = "",
        @Expose @SerializedName("posted_date") var postedDate: Double = 0.0,
        @Expose @SerializedName("job_number") var jobNumber: String = "",
        @Expose @SerializedName("bubbles_fields_array") var buddiesList: List<String> = ArrayList(),
        @Expose @SerializedName("number_of_night_per_week") var number_of_night_per_week: String = "",
        @Expose @SerializedName("number_of_hours_per_week") var number_of_hours_per_week: String = "",
        @Expose @SerializedName("what_experience_should_you_have") var what_experience_should_you_have: List<String> = ArrayList(),
        @Expose @SerializedName("job_care_title") var job_care_title: String = "",
        @Expose @SerializedName("job_care_value") var job_care_value: String? = null,
        @Expose @SerializedName("is_show_hours_values") var isShowHoursValue: Boolean = true,
        @Expose @SerializedName("hourly_days") var hourlyDays: List<HourlyDay> = ArrayList(),
        @Expose @SerializedName("invited_applied_archived_date") var invitedAppliedArchivedate: Double? = null

    )
}
