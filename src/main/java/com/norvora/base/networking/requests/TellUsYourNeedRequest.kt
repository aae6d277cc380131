/*
 * Holds the data for one care-needs sign-up submission that Gson turns into a JSON request body.
 * Every property has a default, so an instance can be built empty and filled in step by step
 * through its mutable vars before it is sent. Each JSON key comes from @SerializedName, not from
 * the Kotlin name. For example, yourPassword is written as "password" and days is written as
 * "Days" with a capital D.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TellUsYourNeedRequest(

    @Expose
    @field:SerializedName("user_id")
    var userId: Int = 0,


    @Expose
    @field:SerializedName("terms")
    var terms: Boolean = true,

    @Expose
    @SerializedName("your_first_name")
    var yourFirstName: String = "",

    @Expose
    @SerializedName("your_last_name")
    var yourLastName: String = "",

    @Expose
    @SerializedName("display_name")
    var displayName: String = "",

    @Expose
    @SerializedName("mobile_number")
    var mobileNumber: String = "",

    @Expose
    @SerializedName("your_email_id")
    var yourEmailId: String = "",

    @Expose
    @field:SerializedName("country")
    var country: String = "",

    @Expose
    @field:SerializedName("street_address")
    var streetAddress: String = "",

    @Expose
    @field:SerializedName("street_address_line2")
    var streetAddress2: String = "",

    @Expose
    @field:SerializedName("city")
    var city: String = "",

    @Expose
    @field:SerializedName("post_code_care_seeker")
    var postCodeCarerSeeker: String = "",

    @Expose
    @field:SerializedName("password")
    var yourPassword: String = "",

    @Expose
    @SerializedName("full_name_of_care_recipient")
    var fullNameOfCare: String = "",

    @Expose
    @SerializedName("first_name_of_care_recipient")
    var firstNameOfCare: String = "",

    @Expose
    @SerializedName("last_name_of_care_recipient")
    var lastNameOfCare: String = "",

    @Expose
    @SerializedName("post_code_of_care_recipient")
    var postCodeOfCare: String = "",

    @Expose
    @SerializedName("age_of_care_recipient")
    var ageOfCare: Int = 0,

    @Expose
    @SerializedName("what_type_of_care_do_you_require")
    var typeOfCare: Int = 0,

    @Expose
    @SerializedName("Days")
    var days: List<Days> = ArrayList(),

    @Expose
    @SerializedName("is_the_care")
    var isTheCare: Int = 0,

    @Expose
    @SerializedName("care_to_start_care")
    var careToStart: Int = 0,

    @Expose
    @SerializedName("care_to_start_care2")
    var careToStart2: Int = 0,

    @Expose
    @SerializedName("start_to_care_date")
    var startCareDate: String = "",


    @Expose
    @SerializedName("end_date")
    var fixedEndCareDate: Long = 0,

    @Expose
    @SerializedName("what_support_do_you_need_help_with")
    var whatSupportDoYouNeed: String = "",

    @Expose
    @SerializedName("specific_requirements")
    var specificRequriements: String = "",

    @Expose
    @SerializedName("languages")
    var languagesList: List<Int> = ArrayList<Int>(),

    @Expose
    @SerializedName("specific_expertise")
    var specificexpertise: String = "",

    @Expose
    @SerializedName("general_expertise")
    var generalExpertise: String = "",

    @Expose(serialize = true)
    @SerializedName("other_languages")
    var otherLanguages: String = "",

    @Expose
    @SerializedName("gender")
    var gender: Int = 0,

    @Expose
    @SerializedName("driver_required")
    var driverRequired: Int = 0,

    @Expose
    @SerializedName("pet_friendly")
    var petFriendly: Int = 0,

    @Expose
    @SerializedName("hours_per_week")
    var hoursPerWeek: String = "",



    @Expose
    @SerializedName("what_experience_should_you_have")
    var experienceYouHave: String = "",

    @Expose
    @SerializedName("number_of_night_per_week")
    var number_of_night_per_week: String = "",

    @Expose
    @SerializedName("number_of_hours_per_week")
    var number_of_hours_per_week: String = "",

    @Expose
    @SerializedName("shiftType")
    var shiftType: Int =0 ,

    @Expose
    @SerializedName("client_address_postcode")
    var client_address_postcode: String = "",

    @Expose
    @SerializedName("job_care_title")
    var job_care_title: String = "",

    @Expose
    @SerializedName("job_care_value")
    var job_care_value: String? = null,

    @Expose
    @SerializedName("funding_type_id")
    var fundingTypeId: Int? = 0,

    @Expose
    @SerializedName("funding_other_text")
    var fundingOtherText: String? = "",

    @Expose
    @SerializedName("signup_start_time")
    var signUpStartTime: Double = 0.0,

    @Expose
    @SerializedName("utm_source")
    var source: String = "",

    @Expose
    @SerializedName("utm_campaign")
    var campaign: String = "",

    @Expose
    @SerializedName("utm_medium")
    var medium: String = "",

    @Expose
    @SerializedName("carer_id")
    var carerId: Int = 0,



    @Expose
    @SerializedName("branch_io_url")
    var url: String = "",
    var otp:String = ""
)
