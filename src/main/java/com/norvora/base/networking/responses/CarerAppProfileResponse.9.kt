package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarerAppProfileResponse : BaseResponse<CarerAppProfileResponse.CarerProfile>() {

    // Detailed profile fields of a carer
    data class CarerMoreDetail(
        @Expose
        @SerializedName("year_worked_as_carer")
        var year_worked_as_carer: String = "",
        @Expose
        @SerializedName("availaibility_hours")
        var availaibility_hours: Int = 0,
        @Expose
        @SerializedName("current_working_status")
        var current_working_status: Int = 0,
        @Expose
        @SerializedName("carer_experience_year_id")
        var carer_experience_year_id: Int = 0,
        @Expose
        @SerializedName("right_to_work_in_the_uk")
        var right_to_work_in_the_uk: String = "",
        @Expose
        @SerializedName("self_employed_position")
        var self_employed_position: String = "",
        @Expose
        @SerializedName("trade_with_ltd_company")
        var trade_with_ltd_company: String = "",
        @Expose
        @SerializedName("trade_company_name")
        var trade_company_name: String = "",
        @Expose
        @SerializedName("trade_company_number")
        var trade_company_number: String = "",
        @Expose
        @SerializedName("trade_company_vat")
        var trade_company_vat: String = "",
        @Expose
        @SerializedName("trade_company_email")
        var trade_company_email: String = "",
        @Expose
        @SerializedName("trade_company_address")
        var trade_company_address: String = "",
        @Expose
        @SerializedName("do_you_have_a_car")
        var do_you_have_a_car: String = "",
        @Expose
        @SerializedName("valid_driving_licence")
        var valid_driving_licence: String = "",
        @Expose
        @SerializedName("happy_to_work_with_dogs")
        var happy_to_work_with_dogs: String = "",
        @Expose
        @SerializedName("happy_to_work_with_cats")
        var happy_to_work_with_cats: String = "",
        @Expose
        @SerializedName("pets_note")
        var pets_note: String = "",
        @Expose
        @SerializedName("are_you_a_smoker")
        var are_you_a_smoker: String = "",
        @Expose
        @SerializedName("happy_to_work_with_smoker")
        var happy_to_work_with_smoker: String = "",
        @Expose
        @SerializedName("personal_assistant")
        var personal_assistant: String = "",
        @Expose
        @SerializedName("do_you_have_unique_tax_num")
        var do_you_have_unique_tax_num: String = "",
        @Expose
        @SerializedName("tax_number")
        var tax_number: String = "",
        @Expose
        @SerializedName("last_tax_return_date")
        var last_tax_return_date: Long = 0,
        @Expose
        @SerializedName("experience_with_hoists")
        var experience_with_hoists: String = "",
        @Expose
        @SerializedName("do_you_have_physiotherapy")
        var do_you_have_physiotherapy: String = "",
        @Expose
        @SerializedName("experience_in_stoma_bags")
        var experience_in_stoma_bags: String = "",
        @Expose
        @SerializedName("experience_in_peg_feeding")
        var experience_in_peg_feeding: String = "",
        @Expose
        @SerializedName("availability_for_carer")
        var availability_for_carer: Int = 0,
        @Expose
        @SerializedName("availability_start_date")
        var availability_start_date: Long = 0,
        @Expose
        @SerializedName("availability_end_date")
        var availability_end_date: Long = 0,
        @Expose
        @SerializedName("corona_virus_test")
        var corona_virus_test: String = "",
        @Expose
        @SerializedName("corona_date_of_last_test")
        var corona_date_of_last_test: Long = 0,
        @Expose
        @SerializedName("self_employed_need")
        var self_employed_need: String = "",
        @Expose
        @SerializedName("driving_license_front")
        var drivingLicenseFront: CategoryDocumentsUrls? = CategoryDocumentsUrls(),
        @Expose
        @SerializedName("driving_license_back")
        var drivingLicenseBack: CategoryDocumentsUrls? = CategoryDocumentsUrls()
    )
}
