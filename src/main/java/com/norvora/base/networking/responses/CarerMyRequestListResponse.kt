/*
 * Gson models for the paged list behind the carer request screen, with BuddiesListResult as the
 * payload of the shared BaseResponse wrapper and Buddy as one entry in it. Each property takes its
 * JSON key from @SerializedName and carries @Expose, so the mapping also holds when Gson only
 * serializes exposed fields. Every constructor parameter has a default, so Kotlin generates a
 * no-argument constructor, and keys missing from the JSON keep those defaults.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Binding BaseResponse's type argument to BuddiesListResult tells Gson which class to build for
 * the generic payload.
 */
class CarerMyRequestListResponse : BaseResponse<CarerMyRequestListResponse.BuddiesListResult>() {
    /**
     * Gson matches keys case-sensitively, so the list only fills from the exact key "Buddies". The
     * list reference is val, but its contents can still be changed in place.
     */
    data class BuddiesListResult(
        @SerializedName("offset")
        @Expose
        var offset: Int = 0,
        @SerializedName("is_last_row")
        @Expose
        var isLastRow: Boolean = false,
        @SerializedName("offset_rows")
        @Expose
        var offsetRow: Int = 0,
        @SerializedName("message")
        @Expose
        var message: String = "",
        @SerializedName("Buddies")
        @Expose
        val buddies: MutableList<Buddy> = mutableListOf()
    )

    /**
     * Here "message" is read as an Int, unlike the String message on the page, so a non-numeric
     * value makes parsing fail. carerDisplayName alone defaults to null, not "".
     */
    data class Buddy(
        @SerializedName("uid")
        @Expose
        val id: Int = 0,
        @SerializedName("threadId")
        @Expose
        val threadId: Int = 0,
        @SerializedName("message")
        @Expose
        val message: Int = 0,
        @SerializedName("name")
        @Expose
        val name: String = "",
        @SerializedName("carer_display_name")
        @Expose
        var carerDisplayName: String? = null,
        @SerializedName("tell_us_what_makes_you_a_g")
        @Expose
        val tellUsWhatMakesYouAg: String = "",
        @SerializedName("picture")
        @Expose
        val profilePicture: String = "",
        @SerializedName("accept")
        @Expose
        val accept: String = "",
        @SerializedName("decline")
        @Expose
        val decline: String = "",
        @SerializedName("locality")
        @Expose
        val locality: String = "",
        @SerializedName("request_sent_time")
        @Expose
        val requestSentTime: Long = 0,
        @SerializedName("distance")
        @Expose
        val distance: Double = 0.0,
        @SerializedName("how_many_years_you_have_wo")
        @Expose
        val exp: Double = 0.0,
        @SerializedName("experience_year")
        @Expose
        val experience_year: String = "",
        @SerializedName("hourly_day_time_rate")
        @Expose
        val hourlyDayTimeRate: Double = 0.0,
        @SerializedName("hourly_live_in_rates_24hrs")
        @Expose
        val hourlyLiveInRates24hrs: Double = 0.0,
        @SerializedName("live_in_rates_per_week")
        @Expose
        val liveInRatesPerWeek: Double = 0.0,
        @SerializedName("hourly_night_time_rate_10p")
        @Expose
        val hourlyNightTimeRate10p: Double = 0.0,
        @SerializedName("night_time_rate_hr_waking")
        @Expose
        val nightTimeRateHrWaking: Double = 0.0,
        @SerializedName("is_display_covid_badge")
        @Expose
        val isCovidBadge: Boolean = false
    )
}
