/*
 * Holds the JSON reply for one "tell us your need" record, read with Gson. The outer class only
 * fixes the payload type of BaseResponse to the nested TellUsYourNeeds class. Each property is
 * bound to a JSON key by its SerializedName, so Kotlin names can differ from the keys: for
 * example, fixedEndCareDate is read from "end_date". Nested objects and lists use their own model
 * types, which are read the same way.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Adds no members of its own; all record data sits in the TellUsYourNeeds type argument passed to
 * BaseResponse.
 */
class TellUsYourNeedDetailsResponse : BaseResponse<TellUsYourNeedDetailsResponse.TellUsYourNeeds>() {
    /**
     * Every constructor parameter has a default, so Kotlin also creates a no-argument constructor
     * that Gson can use; a key missing from the JSON then keeps its default, such as 0, "", an
     * empty list or true for isShowHoursValues. job_care_value is the one property typed as
     * nullable, with null as its default. The Expose marks only matter when the Gson instance is
     * set to skip fields that lack them.
     */
    data class TellUsYourNeeds(
        @SerializedName("id") @Expose var id: Int = 0,
        @SerializedName("status") @Expose var status: Int = 0,
        @SerializedName("number_of_applicent") @Expose var numberOfApplicent: Int = 0,
        @SerializedName("careRecipentDetails") @Expose var careRecipentDetails: CareRecipentDetails = CareRecipentDetails(),
        @SerializedName("care_info") @Expose var careInfo: CareInfo = CareInfo(),
        @SerializedName("full_name_of_care_recipient_") @Expose var firstNameOfCare: String = "",
        @SerializedName("type_of_funding") @Expose var typeOfFunding: String = "",
        @SerializedName("last_name_of_care_recipient_") @Expose var lastNameOfCare: String = "",
        @SerializedName("display_name") @Expose var displayName: String = "",
        @SerializedName("is_the_care") @Expose var isTheCare: Int = 0,
        @SerializedName("end_date") @Expose var fixedEndCareDate: Long = 0,
        @SerializedName("job_description") @Expose var jobDescription: String = "",
        @SerializedName("mobile_number") @Expose var mobileNumber: String = "",
        @SerializedName("days") @Expose var days: MutableList<DaysJobDetails> = mutableListOf(),
        @SerializedName("post_code_of_care_recipient_") @Expose var postCodeOfCare: String = "",
        @SerializedName("specific_requirements") @Expose var specificRequirements: String = "",
        @SerializedName("carers") @Expose var carersList: MutableList<Carer> = mutableListOf(),
        @SerializedName("support_you_need") @Expose var supportYouNeed: MutableList<String> = mutableListOf(),
        @SerializedName("what_type_of_care_do_you_require_") @Expose var typeOfCare: Int = 0,
        @SerializedName("your_email_id") @Expose var yourEmailId: String = "",
        @SerializedName("your_first_name") @Expose var yourFirstName: String = "",
        @SerializedName("your_last_name") @Expose var yourLastName: String = "",
        @SerializedName("message") @Expose var message: String = "",
        @SerializedName("title_tuyn") @Expose var titleTUYN: String = "",
        @SerializedName("location") @Expose var location: String = "",
        @SerializedName("posted_date") @Expose var postedDate: Double = 0.0,
        @SerializedName("job_number") @Expose var jobNumber: String = "",
        @SerializedName("bubbles_fields_array") @Expose var bubblesList: MutableList<String> = mutableListOf(),
        @SerializedName("number_of_night_per_week") @Expose var number_of_night_per_week: String = "",
        @SerializedName("number_of_hours_per_week") @Expose var number_of_hours_per_week: String = "",
        @SerializedName("what_experience_should_you_have") @Expose var what_experience_should_you_have: MutableList<String> = mutableListOf(),
        @SerializedName("client_address_postcode") @Expose var client_address_postcode: String = "",
        @SerializedName("job_care_title") @Expose var job_care_title: String = "",
        @SerializedName("job_care_value") @Expose var job_care_value: String?=null,
        @SerializedName("is_show_hours_values") @Expose var isShowHoursValues:Boolean=true,
        @SerializedName("hourly_days") @Expose var hourlyDays: MutableList<HourlyDay> = mutableListOf(),
        @SerializedName("carer_id") @Expose var carerId: Int = 0
    )
}
