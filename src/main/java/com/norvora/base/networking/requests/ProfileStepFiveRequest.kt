/*
 * Holds the answers from one step of a multi-step profile form as a single Gson-mapped object,
 * covering availability, work status, company trading details, car and licence, pets, smoking,
 * tax, care skills, test dates and references. Each property is written under the JSON key in its
 * @SerializedName, and @Expose keeps it in the output even when Gson is set to skip fields without
 * that annotation.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, which Gson
 * uses, keeping these defaults for any key missing from parsed JSON. Strings default to "", Int
 * and Long fields to 0, and references to an empty list, so an unfilled field is still sent, for
 * example as "" or 0, and an empty references list as []. The four Int? fields can also be set to
 * null, and Gson leaves null fields out of its output unless it is set to serialize nulls. Date
 * fields hold raw Long values and are passed on unchanged.
 */
data class ProfileStepFiveRequest (
    @SerializedName("step") @Expose var step: Int = 0,
    @SerializedName("availaibility_hours") @Expose var availaibility_hours: Int? = 0,
    @SerializedName("year_worked_as_carer") @Expose var year_worked_as_carer: String = "",
    @SerializedName("carer_experience_year_id") @Expose var carer_experience_year_id: Int? = 0,
    @SerializedName("current_working_status") @Expose var current_working_status: Int? = 0,
    @SerializedName("right_to_work_in_the_uk") @Expose var right_to_work_in_the_uk: String = "",
    @SerializedName("self_employed_position") @Expose var self_employed_position: String = "",
    @SerializedName("trade_with_ltd_company") @Expose var trade_with_ltd_company: String = "",
    @SerializedName("trade_company_name") @Expose var trade_company_name: String = "",
    @SerializedName("trade_company_number") @Expose var trade_company_number: String= "",
    @SerializedName("trade_company_vat") @Expose var trade_company_vat: String= "",
    @SerializedName("trade_company_email") @Expose var trade_company_email: String= "",
    @SerializedName("trade_company_address") @Expose var trade_company_address: String= "",
    @SerializedName("do_you_have_a_car") @Expose var do_you_have_a_car: String = "",
    @SerializedName("valid_driving_licence") @Expose var valid_driving_licence: String = "",
    @SerializedName("happy_to_work_with_dogs") @Expose var happy_to_work_with_dogs: String = "",
    @SerializedName("happy_to_work_with_cats") @Expose var happy_to_work_with_cats: String = "",
    @SerializedName("pets_note") @Expose var pets_note: String = "",
    @SerializedName("are_you_a_smoker") @Expose var are_you_a_smoker: String= "",
    @SerializedName("happy_to_work_with_smoker") @Expose var happy_to_work_with_smoker: String= "",
    @SerializedName("personal_assistant") @Expose var personal_assistant: String= "",
    @SerializedName("do_you_have_unique_tax_num") @Expose var do_you_have_unique_tax_num: String= "",
    @SerializedName("tax_number") @Expose var tax_number: String= "",
    @SerializedName("last_tax_return_date") @Expose var last_tax_return_date: Long= 0,
    @SerializedName("experience_with_hoists") @Expose var experience_with_hoists: String= "",
    @SerializedName("do_you_have_physiotherapy") @Expose var do_you_have_physiotherapy: String= "",
    @SerializedName("experience_in_stoma_bags") @Expose var experience_in_stoma_bags: String= "",
    @SerializedName("experience_in_peg_feeding") @Expose var experience_in_peg_feeding: String= "",
    @SerializedName("availability_for_carer") @Expose var availability_for_carer: Int? = 0,
    @SerializedName("availability_start_date") @Expose var availability_start_date: Long= 0,
    @SerializedName("availability_end_date") @Expose var availability_end_date: Long = 0,
    @SerializedName("corona_virus_test") @Expose var corona_virus_test: String= "",
    @SerializedName("corona_date_of_last_test") @Expose var corona_date_of_last_test: Long = 0,
    @SerializedName("references") @Expose var references: List<EditProfileStepThreeRequest.References> = ArrayList(),
    @SerializedName("user_id") @Expose var userId : Int = 0,
    @SerializedName("self_employed_need") @Expose var self_employed_need : String = ""
)
