/*
 * Gson models for a paged carer search: the outer response wraps a BuddiesListResult, whose
 * buddies list holds one Buddy per result with identity, distance, experience and a set of rate
 * values.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Passing BuddiesListResult as the type argument gives BaseResponse a concrete result type for
 * Gson to build.
 */
class CarerSearchBuddiesListResponse : BaseResponse<CarerSearchBuddiesListResponse.BuddiesListResult>() {
    /**
     * Every parameter has a default, so Kotlin emits a no-argument constructor, and keys missing
     * from the JSON keep these values, such as an empty buddies list.
     */
    data class BuddiesListResult(

        @Expose
        @SerializedName("offset")
        var offset: Int = 0,

        @Expose
        @SerializedName("is_last_row")
        var isLastRow: Boolean = false,

        @Expose
        @SerializedName("message")
        var message: String = "",

        @Expose
        @SerializedName("offset_rows")
        var offsetRow: Int = 0,

        @Expose
        @SerializedName("Buddies")
        val buddies: List<Buddy> = arrayListOf(),
    )

    /**
     * SerializedName keys must match the server exactly, including mixed case such as Name and
     * ProfilePic and hyphens such as live-in; a mismatched key leaves the field at its default.
     */
    data class Buddy(
        @Expose
        @SerializedName("id")
        val id: Int = 0,

        @Expose
        @SerializedName("Name")
        val name: String = "",

        @Expose
        @SerializedName("carer_display_name")
        var carerDisplayName: String? = null,

        @Expose
        @SerializedName("ProfilePic")
        val profilePicture: String = "",

        @Expose
        @SerializedName("distance")
        val distance: Double = 0.0,

        @Expose
        @SerializedName("exp")
        val exp: Double = 0.0,

        @Expose
        @SerializedName("experience_year")
        val experience_year: String = "",

        @Expose
        @SerializedName("threadId")
        val threadId: Int = 0,

        @Expose
        @SerializedName("hourly_day")
        val hourlyday: Double = 0.0,

        @Expose
        @SerializedName("live-in")
        val liveIn: Double = 0.0,

        @Expose
        @SerializedName("live-in-week")
        val liveInWeek: Double = 0.0,

        @Expose
        @SerializedName("night")
        val night: Double = 0.0,

        @Expose
        @SerializedName("waking")
        val waking: Double = 0.0,

        @Expose
        @SerializedName("field_short_notice_care_rate")
        val fieldShortNoticeCareRate: Double = 0.0,

        @Expose
        @SerializedName("is_display_covid_badge")
        val isCovidBadge: Boolean=false
    )
}
