/*
 * Describes the JSON shape of a carer search response as Kotlin types: CarerResponse is a
 * BaseResponse whose type argument is FindCarersResult. FindCarersResult holds the search context
 * (job type, coordinates), paging values, consent flags, the list of Carer entries and optional
 * authority and advertised-rate blocks, each mapped by a nested class. Every property carries
 * @Expose and @SerializedName, so the annotation string, not the Kotlin name, fixes which JSON key
 * is read. Renaming a property is therefore harmless, but editing the string changes what is
 * parsed. There are no methods: data only flows from the JSON parser into these objects.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The type argument ties this response to FindCarersResult, so the payload carried by BaseResponse
 * is read as one FindCarersResult.
 */
class CarerResponse: BaseResponse<CarerResponse.FindCarersResult>() {

    /**
     * Paging state (isLastRow, totalCarer, offsetRow, offset) comes from the server alongside the
     * page of carers. carer_listing_params, authority and advertisedRate are nullable types, so
     * readers must handle their absence.
     */
    data class FindCarersResult(
        @Expose @SerializedName("jobtype")
        val jobtype: String,
        @Expose @SerializedName("latitude")
        val latitude: Double = 0.0,
        @Expose @SerializedName("longitude")
        val longitude: Double = 0.0,
        @Expose @SerializedName("message")
        val message: String,
        @Expose @SerializedName("userid")
        val userId: String,
        @Expose @SerializedName("is_last_row")
        val isLastRow: Boolean,
        @Expose @SerializedName("total_carer")
        val totalCarer: Int,
        @Expose @SerializedName("offset_row")
        val offsetRow: Int,
        @Expose @SerializedName("offset")
        val offset: Int,
        @Expose @SerializedName("is_consent_added")
        val isConsentGiven : Boolean = false,
        @Expose @SerializedName("is_user_consent_added")
        val isDataDisclosureConsentGiven: Boolean = false,
        @Expose @SerializedName("carers")
        val carers: List<Carer> = ArrayList(),
        @Expose @SerializedName("carer_listing_params")
        val carer_listing_params : List<ConfigModel>?,
        @Expose @SerializedName("authority")
        val authority: Authority? = null,
        @Expose @SerializedName("advertised_rate_info")
        val advertisedRate: AdvertisedRate? = null
    )

    /**
     * The amount and the platform fee percent are Strings while minimumRate is a Double, so the
     * strings must be parsed before any arithmetic against the minimum. All fields are var and can
     * be changed in place.
     */
    data class AdvertisedRate(
        @Expose
        @SerializedName("is_set_preferred_ad_rate")
        var isPreferredRateSetByUser: Boolean = false,
        @Expose
        @SerializedName("advertise_rate_amount")
        var advertisedRateAmount: String = "",
        @Expose
        @SerializedName("advertised_rate_details")
        var advertiseRateDetail: String = "",
        @Expose
        @SerializedName("rate_label")
        var rateTypeLabel: String = "",
        @Expose
        @SerializedName("minimum_rate")
        var minimumRate: Double = 0.0,
        @Expose
        @SerializedName("norvora_platform_fee_percent")
        var norvoraPlatformFeePercent: String = ""
    )

    /**
     * Both value and title are nullable, so an entry may carry only one of the two.
     */
    data class ConfigModel(
        @Expose @SerializedName("value") var value: String?,
        @Expose @SerializedName("title") var title: String?
    )

    /**
     * authorityApprovalStatus is an Int code read as-is. is_payment_company_added is the only var
     * here, so it alone can change after construction.
     */
    data class Authority(
        @Expose @SerializedName("authority_id")
        val authorityId: Int = 0,
        @Expose @SerializedName("authority_logo_url")
        val authorityLogoUrl: String = "",
        @Expose @SerializedName("authority_name")
        val authorityName: String = "",
        @Expose @SerializedName("authority_approval_status")
        val authorityApprovalStatus: Int = 0,
        @Expose @SerializedName("is_payment_company_added")
        var is_payment_company_added: Boolean = false
    )

    /**
     * The var fields, such as isFavourite and jobInvitationStatus, can be updated on a held
     * instance. The val fields need copy() to change. carerDisplayName is nullable while the first
     * and last names are not. experience is an Int but experience_year is a String.
     */
    data class Carer(
        @Expose @SerializedName("carerId")
        val carerId: Int = 0,
        @Expose @SerializedName("chat_thread_id")
        val chatThreadId: Int = 0,
        @Expose @SerializedName("thread_limit_exceeded")
        val threadLimitExceeded: Boolean = false,
        @Expose @SerializedName("carername_first")
        val carerNameFirst: String,
        @Expose @SerializedName("carername_last")
        val carerNameLast: String,
        @Expose @SerializedName("carer_display_name")
        val carerDisplayName: String? = null,
        @Expose @SerializedName("city")
        val city: String,
        @Expose @SerializedName("distance")
        val distance: Double,
        @Expose @SerializedName("experience")
        val experience: Int,
        @Expose @SerializedName("experience_year")
        val experience_year: String,
        @Expose @SerializedName("hourlydayrate")
        val hourlydayrate: Double,
        @Expose @SerializedName("hourlynightrate")
        val hourlynightrate: Double,
        @Expose @SerializedName("liveindayrate")
        val liveindayrate: Double,
        @Expose @SerializedName("nightwaking")
        val nightWaking: Double,
        @Expose @SerializedName("liveinweekrate")
        val liveinweekrate: Double,
        @Expose @SerializedName("postcode")
        val postcode: String,
        @Expose @SerializedName("user_url")
        val userUrl: String,
        @Expose @SerializedName("last_active")
        val lastActive: String,
        @Expose @SerializedName("is_favourite")
        var isFavourite: Boolean,
        @Expose @SerializedName("is_carer_recommended")
        var isCarerRecommended: Boolean = false,
        @Expose @SerializedName("is_display_covid_badge")
        var isDisplayCovidBadge: Boolean,
        @Expose @SerializedName("is_carer_available")
        var isCarerAvailable : Boolean = true,
        @Expose @SerializedName("hours_worked_on_norvora")
        var hours_worked_on_norvora: String = "",
        @Expose @SerializedName("job_invitation_status")
        var jobInvitationStatus: Int = 0,
        @Expose @SerializedName("is_carer_applied_for_job")
        var isCarerAppliedForJob: Boolean = false,
        @Expose @SerializedName("last_active_job_details")
        var lastActiveJobDetails: JobDetail
    )

    /**
     * Wraps only a job id. lastActiveJobDetails in Carer has a non-null type and no default, so it
     * must be supplied when a Carer is constructed directly.
     */
    data class JobDetail(
        @Expose @SerializedName("job_id")
        var jobId: Int = 0
    )
}
