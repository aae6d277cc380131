/*
 * Gson JSON models for a list of carers: FindCarersResult holds the search fields, the paging
 * values (is_last_row, total_carer, offset_row, offset) and the Carer list, and it is the type
 * argument of BaseResponse. Each field carries @Expose and @SerializedName, so it still maps to
 * its JSON key when Gson serializes only exposed fields, and Kotlin property names can differ from
 * the keys, as userid maps to userId.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The type argument of BaseResponse is fixed to FindCarersResult, so every member of BaseResponse
 * typed by that parameter is read and written as a FindCarersResult.
 */
class FavouriteCarerResponse : BaseResponse<FavouriteCarerResponse.FindCarersResult>(){


    /**
     * Only some parameters have defaults, so there is no no-arg constructor, and Gson builds the
     * object without running Kotlin's defaults. An absent key then gets the JVM default: an absent
     * carers reads as null, not an empty list, and an absent jobtype reads as null, even though
     * the types are non-null. An absent latitude or longitude reads as 0.0, which matches the
     * declared default.
     */
    data class FindCarersResult(
        @Expose
        @SerializedName("jobtype")
        val jobtype: String,
        @Expose
        @SerializedName("latitude")
        val latitude: Double = 0.0,
        @Expose
        @SerializedName("longitude")
        val longitude: Double = 0.0,
        @Expose
        @SerializedName("message")
        val message: String,
        @Expose
        @SerializedName("userid")
        val userId: String,
        @Expose
        @SerializedName("is_last_row")
        val isLastRow: Boolean,
        @Expose
        @SerializedName("total_carer")
        val totalCarer: Int,
        @Expose
        @SerializedName("offset_row")
        val offsetRow: Int,
        @Expose
        @SerializedName("offset")
        val offset: Int,
        @Expose
        @SerializedName("carers")
        val carers: List<Carer> = ArrayList()
    )


    /**
     * The same holds here: an absent is_carer_available reads as false, not true, and an absent
     * hours_worked_on_norvora as null, not an empty string.
     */
    data class Carer(
        @Expose
        @SerializedName("carerId")
        val carerId: Int = 0,
        @Expose
        @SerializedName("thread_id")
        val chatThreadId: Int,
        @Expose
        @SerializedName("thread_limit_exceeded")
        val threadLimitExeeded: Boolean = false,
        @Expose
        @SerializedName("carername_first")
        val carerNameFirst: String,
        @Expose
        @SerializedName("carername_last")
        val carerNameLast: String,
        @Expose
        @SerializedName("carer_display_name")
        val carerDisplayName: String? = null,
        @Expose
        @SerializedName("city")
        val city: String,
        @Expose
        @SerializedName("distance")
        val distance: Double,
        @Expose
        @SerializedName("experience")
        val experience: Int,
        @Expose
        @SerializedName("hourlydayrate")
        val hourlydayrate: Double,
        @Expose
        @SerializedName("hourlynightrate")
        val hourlynightrate: Double,
        @Expose
        @SerializedName("liveindayrate")
        val liveindayrate: Double,
        @Expose
        @SerializedName("nightwaking")
        val nightWaking: Double,
        @Expose
        @SerializedName("liveinweekrate")
        val liveinweekrate: Double,
        @Expose
        @SerializedName("postcode")
        val postcode: String,
        @Expose
        @SerializedName("user_url")
        val userUrl: String,
        @Expose
        @SerializedName("is_favourite")
        var isFavourite: Boolean,
        @Expose
        @SerializedName("is_display_covid_badge")
        var isDisplayCovidBadge: Boolean = false,
        @Expose
        @SerializedName("is_carer_available")
        var isCarerAvailable: Boolean = true,
        @Expose
        @SerializedName("hours_worked_on_norvora")
        var hours_worked_on_norvora: String = ""

    )
}
