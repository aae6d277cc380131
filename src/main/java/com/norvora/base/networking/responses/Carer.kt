/*
 * Holds one carer record decoded from a JSON response, with each property bound to its JSON key
 * through Gson's SerializedName annotation. Every constructor parameter has a default, so a key
 * missing from the payload leaves that default in place rather than failing the parse.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Most fields are var, so a parsed record can be changed after decoding. carerDisplayName is the
 * only val and the only nullable field, so callers must handle null there. isCarerAvailable is the
 * only flag that defaults to true.
 */
data class Carer(
    @SerializedName("id")
    @Expose
    var id: Int = 0,

    @SerializedName("is_favourite")
    @Expose
    var isFavourite: Boolean = false,

    @SerializedName("Name")
    @Expose
    var carerName: String = "",

    @SerializedName("carer_display_name")
    @Expose
    val carerDisplayName: String? = null,

    @SerializedName("ProfilePic")
    @Expose
    var carerProfilePic: String = "",

    @SerializedName("distance")
    @Expose
    var carerDistance: Int = 0,

    @SerializedName("exp")
    @Expose
    var carerExp: Int = 0,

    @SerializedName("experience_year")
    @Expose
    var carerExperienceYear: String = "",

    @SerializedName("hourly_day")
    @Expose
    var carerHourlyRate: Float = 0.0f,

    @SerializedName("live-in")
    @Expose
    var carerLiveInRate: Float = 0.0f,

    @SerializedName("live-in-week")
    @Expose
    var carerLiveInWeekRate: Float = 0.0f,

    @SerializedName("night")
    @Expose
    var carerNightRate: Float = 0.0f,

    @SerializedName("waking")
    @Expose
    var carerWakingRate: Float = 0.0f,

    @SerializedName("threadId")
    @Expose
    var threadId: Int = 0,

    @SerializedName("is_display_covid_badge")
    @Expose
    var isDisplayCovidBadge: Boolean = false,

    @SerializedName("is_approved_carer")
    @Expose
    var isApprovedCarer: Boolean = false,

    @SerializedName("unapproved_carer_text")
    @Expose
    var unpprovedCarerText: String = "",

    @SerializedName("is_carer_available")
    @Expose
    var isCarerAvailable: Boolean = true,

    @SerializedName("hours_worked_on_norvora")
    @Expose
    var hours_worked_on_norvora: String = ""


)
