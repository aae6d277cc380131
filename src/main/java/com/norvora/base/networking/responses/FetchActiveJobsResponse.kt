/*
 * Gson maps the active-jobs reply onto these classes. The payload passed to BaseResponse is
 * ActiveJobsList, which holds a list of ActiveJob entries.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FetchActiveJobsResponse : BaseResponse<FetchActiveJobsResponse.ActiveJobsList>() {

    /**
     * Every parameter has a default, so Kotlin emits a no-argument constructor. Keys missing from
     * the JSON therefore keep these defaults, and an absent list stays null rather than empty.
     */
    data class ActiveJobsList(
        @Expose @SerializedName("active_jobs_list") var activeJobsList: MutableList<ActiveJob>? = null,
        @Expose @SerializedName("message") val message: String = ""
    )


    /**
     * createdOn is read from the key "created". isAlreadyInvited comes as an integer and is 0 when
     * absent.
     */
    data class ActiveJob(
        @Expose @SerializedName("id") var id: Int? = null,
        @Expose @SerializedName("title") var title: String? = null,
        @Expose @SerializedName("location") var location: String? = null,
        @Expose @SerializedName("created") var createdOn: Int? = null,
        @Expose @SerializedName("time_ago") var timeAgo: String? = null,
        @Expose @SerializedName("job_number") var jobNumber: String? = null,
        @Expose @SerializedName("need_care_for") var needCareFor: String? = "",
        @Expose @SerializedName("need_care_at_postcode") var needCareAtPostcode: String? = null,
        @Expose @SerializedName("is_already_invited") var isAlreadyInvited: Int? = 0
    )

}
