/*
 * Describes the JSON shape of a carer profile reply so that Gson can read it into Kotlin objects.
 * CarerProfileResponse sets the nested CarerProfile type as BaseResponse's payload. CarerProfile
 * holds one Carer, whose About and Expertise objects and CovidVaccineInfo list nest further,
 * alongside lists of CarerRecommendation, Buddies, Doc and Team entries. Each property names its
 * JSON key through @SerializedName, so renaming a Kotlin property leaves parsing unchanged, but
 * changing a key string does not. The types hold no logic, and data flows one way, from parsed
 * JSON to the code that reads the profile.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Declares no members of its own and only fixes BaseResponse's type argument to CarerProfile, so
 * the nested classes below define everything read for this reply.
 */
class CarerProfileResponse : BaseResponse<CarerProfileResponse.CarerProfile>(){
    data class CarerProfile(
        @Expose
        @SerializedName("carer") val carer: Carer,
        @Expose
        @SerializedName("approved_status") val approvedStatus: Boolean,
        @Expose
        @SerializedName("recommendation") val recommendationList: List<CarerRecommendation> = arrayListOf(),
        @Expose
        @SerializedName("recent_training_courses_completed") var trainingCourseList: List<String>?,
        @Expose
        @SerializedName("is_show_more_recommendation") val isShowMoreRecommendation: Boolean,
        @Expose
        @SerializedName("chat_thread_id") val chatThreadId: Int,
        @Expose
        @SerializedName("buddyRequestStatus") val buddyRequestStatus: Int,
        @Expose
        @SerializedName("thread_limit_exceeded") val threadLimitExeeded: Boolean = false,
        @Expose
        @SerializedName("message") val message: String,
        @Expose
        @SerializedName("user_id") val userId: Int,
        @Expose
        @SerializedName("job_invitation_status") val jobInvitationStatus: Int,
        @Expose
        @SerializedName("is_user_deleted") var isUserDeleted: Boolean = false,
        @Expose
        @SerializedName("is_carer_applied_for_job") var isCarerAppliedForJob: Boolean =
            false,
        @Expose
        @SerializedName("last_active_job_details") var lastActiveJobDetails: CarerResponse.JobDetail,
        @Expose
        @SerializedName("Buddies") val myBuddies: List<Buddies>,
        val mydocs: List<Doc>,
        val myTeams: List<Team>
    )

    /**
     * One recommendation entry. comments_date arrives as a whole number held in a Long, and
     * nothing here converts it to a date.
     */
    data class CarerRecommendation(
        @Expose
        @SerializedName("comment") val comment: String,
        @Expose
        @SerializedName("name") val name: String,
        @Expose
        @SerializedName("comments_date") val date: Long

    )

    /**
     * Defaults here apply only when this constructor is called directly. If "is_carer_available"
     * is absent from the JSON, Gson leaves isCarerAvailable false, not true. A missing
     * hoursWorkedOnNorvora is null, not "".
     */
    data class Carer(
        @Expose
        @SerializedName("about") val about: About,
        @Expose
        @SerializedName("hours_worked_on_norvora") var hoursWorkedOnNorvora: String = "",
        @Expose
        @SerializedName("account_carer_address_line1") val accountCarerAddressLine1: String,
        @Expose
        @SerializedName("account_carer_address_line2") val accountCarerAddressLine2: String,
        @Expose
        @SerializedName("account_carer_country") val accountCarerCountry: String,
        @Expose
        @SerializedName("account_carer_locality") val accountCarerLocality: String,
        @Expose
        @SerializedName("account_carer_picture") val accountCarerPicture: String,
        @Expose
        @SerializedName("account_carer_postal_code") val accountCarerPostalCode: String,
        @Expose
        @SerializedName("carer_age") val carerAge: Int,
        @Expose
        @SerializedName("carer_experience") val carerExperience: Int,
        @Expose
        @SerializedName("experience_year") val experience_year: String,
        @Expose
        @SerializedName("carer_gender") val carerGender: String,
        @Expose
        @SerializedName("carer_profile_video") val profileVideoUrl: String = "", // profile video
        @Expose
        @SerializedName("profile_video_thumb_url") val profileVideoThumbnail: String = "", // thumbnail profile video url
        @Expose
        @SerializedName("carer_id") val carerId: Int,
        @Expose
        @SerializedName("is_carer_available") var isCarerAvailable: Boolean = true,
        @Expose
        @SerializedName("carer_name") val carerName: String,
        @Expose
        @SerializedName("expertise") val expertise: Expertise,
        @Expose
        @SerializedName("distance") val distance: Double = 0.0,
        @Expose
        @SerializedName("Covid_Vaccines_Info") val covidVaccineInfo: List<CovidVaccineInfo> = arrayListOf(),
        @Expose
        @SerializedName("carer_display_name") val carerDisplayName: String? = null
    )
    /**
     * Every parameter has a default, so Kotlin also emits a no-argument constructor, and Gson
     * calls it. Here a missing key therefore keeps its default: for example, an absent
     * covid_vaccine_proof_url stays "" rather than null, unlike the defaults in Carer.
     */
    data class CovidVaccineInfo(
        @Expose
        @SerializedName("is_covid_vaccine") val isCovidVaccine: Boolean = false,
        @Expose
        @SerializedName("covid_vaccine_date") val covid_vaccine_date: Long = 0,
        @Expose
        @SerializedName("covid_vaccine_proof_url") val covid_vaccine_proof_url: String = ""
    )

    /**
     * Rates are read from JSON numbers into primitive Double fields. A null or absent rate leaves
     * the field at 0.0 rather than failing, while absent strings and the languages list come back
     * null.
     */
    data class About(
        @Expose
        @SerializedName("carer_bio") val carerBio: String,
        @Expose
        @SerializedName("carer_driving_licence") val carerDrivingLicence: String,
        @Expose
        @SerializedName("carer_languages") val carerLanguages: List<String>,
        @Expose
        @SerializedName("field_hourly_day_time_rate") val fieldHourlyDayTimeRate: Double,
        @Expose
        @SerializedName("field_hourly_live_in_rates_24hrs") val fieldHourlyLiveInRates24hrs: Double,
        @Expose
        @SerializedName("field_hourly_night_time_rate_10p") val fieldHourlyNightTimeRate10p: Double,
        @Expose
        @SerializedName("field_live_in_rates_per_week") val fieldLiveInRatesPerWeek: Double,
        @Expose
        @SerializedName("field_night_time_rate_hr_waking") val fieldNightTimeRateHrWaking: Double,
        @Expose
        @SerializedName("field_short_notice_care_rate") val fieldShortNoticeCareRate: Double,
        @Expose
        @SerializedName("type_of_dbsPvg") val typeOfDbsPvg: String
    )

    /**
     * Four string lists keyed exactly as the JSON spells them, including intrest_hobbies and
     * my_skils. These key strings must stay as written for the lists to fill.
     */
    data class Expertise(
        @Expose
        @SerializedName("carer_condition_expertise") val carerConditionExpertise: List<String>,
        @Expose
        @SerializedName("intrest_hobbies") val intrestHobbies: List<String>,
        @Expose
        @SerializedName("my_skils") val mySkils: List<String>,
        @Expose
        @SerializedName("qualification") val qualification: List<String>
    )

    /**
     * The "message" key maps to messageID as an Int, and "uid" maps to buddiesID. Both Boolean
     * defaults are false, which matches what Gson leaves when those keys are absent, so
     * constructed and parsed entries agree.
     */
    data class Buddies(
        @Expose
        @SerializedName("uid") val buddiesID: Int,
        @Expose
        @SerializedName("message") val messageID: Int,
        @Expose
        @SerializedName("Name") val buddiesName: String,
        @Expose
        @SerializedName("ProfilePic") val buddiesProfilePic: String,
        @Expose
        @SerializedName("carer_display_name") val carerDisplayName: String? = null,
        @Expose
        @SerializedName("exp") val buddiesExp: String,
        @Expose
        @SerializedName("is_display_covid_badge") var isDisplayCovidBadge: Boolean = false,
        @Expose
        @SerializedName("is_carer_available") var isCarerAvailable: Boolean = false
    )

    /**
     * Wraps a single doc string; CarerProfile's mydocs holds a list of these.
     */
    data class Doc(
        @Expose
        @SerializedName("doc") val doc: String
    )

    /**
     * Several keys here are run together or mixed case, such as carerId, carername_first and
     * liveinweekrate, and must match the JSON exactly. The required name, city and rate fields
     * mean Kotlin emits no no-argument constructor for Gson to call. The 0 defaults for carerId
     * and chatThreadId still equal what Gson leaves for a missing Int, so both stay 0 either way.
     */
    data class Team(
        @Expose
        @SerializedName("carerId")
        val carerId: Int = 0,
        @Expose
        @SerializedName("chat_thread_id")
        val chatThreadId: Int = 0,
        @Expose
        @SerializedName("carername_first")
        val carerNameFirst: String,
        @Expose
        @SerializedName("carername_last")
        val carerNameLast: String,
        @Expose
        @SerializedName("carer_display_name") val carerDisplayName: String? = null,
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
        val userUrl: String
    )
}
