package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The payload type passed to BaseResponse decides what Gson deserializes the body into.
 */
class CarerAppProfileResponse : BaseResponse<CarerAppProfileResponse.CarerProfile>() {

    data class Team(
        @SerializedName("carerId")
        @Expose
        val carerId: Int = 0,
        @SerializedName("chat_thread_id")
        @Expose
        val chatThreadId: Int = 0,
        @SerializedName("carername_first")
        @Expose
        val carerNameFirst: String,
        @SerializedName("carername_last")
        @Expose
        val carerNameLast: String,
        @SerializedName("city")
        @Expose
        val city: String,
        @SerializedName("distance")
        @Expose
        val distance: Double,
        @SerializedName("experience")
        @Expose
        val experience: Int,
        @SerializedName("hourlydayrate")
        @Expose
        val hourlydayrate: Double,
        @SerializedName("hourlynightrate")
        @Expose
        val hourlynightrate: Double,
        @SerializedName("liveindayrate")
        @Expose
        val liveindayrate: Double,
        @SerializedName("nightwaking")
        @Expose
        val nightWaking: Double,
        @SerializedName("liveinweekrate")
        @Expose
        val liveinweekrate: Double,
        @SerializedName("postcode")
        @Expose
        val postcode: String,
        @SerializedName("user_url")
        @Expose
        val userUrl: String
    )

    class CarerMoreDetail(
        @SerializedName("year_worked_as_carer")
        @Expose
        private var year_worked_as_carer:String,
        @SerializedName("availaibility_hours")
        @Expose
        private var availaibility_hours:Int,
        @SerializedName("current_working_status")
        @Expose
        private var current_working_status:Int,
        @SerializedName("carer_experience_year_id")
        @Expose
        private var carer_experience_year_id:Int,
        @SerializedName("right_to_work_in_the_uk")
        @Expose
        private var right_to_work_in_the_uk:String,
        @SerializedName("self_employed_position")
        @Expose
        private var self_employed_position:String,
        @SerializedName("trade_with_ltd_company")
        @Expose
        private var trade_with_ltd_company:String,
        @SerializedName("trade_company_name")
        @Expose
        private var trade_company_name:String,
        @SerializedName("trade_company_number")
        @Expose
        private var trade_company_number:String,
        @SerializedName("trade_company_vat")
        @Expose
        private var trade_company_vat:String,
        @SerializedName("trade_company_email")
        @Expose
        private var trade_company_email:String,
        @SerializedName("trade_company_address")
        @Expose
        private var trade_company_address:String,
        @SerializedName("do_you_have_a_car")
        @Expose
        private var do_you_have_a_car:String,
        @SerializedName("valid_driving_licence")
        @Expose
        private var valid_driving_licence:String,
        @SerializedName("happy_to_work_with_dogs")
        @Expose
        private var happy_to_work_with_dogs:String,
        @SerializedName("happy_to_work_with_cats")
        @Expose
        private var happy_to_work_with_cats:String,
        @SerializedName("pets_note")
        @Expose
        private var pets_note:String,
        @SerializedName("are_you_a_smoker")
        @Expose
        private var are_you_a_smoker:String,
        @SerializedName("happy_to_work_with_smoker")
        @Expose
        private var happy_to_work_with_smoker:String,
        @SerializedName("personal_assistant")
        @Expose
        private var personal_assistant:String,
        @SerializedName("do_you_have_unique_tax_num")
        @Expose
        private var do_you_have_unique_tax_num:String,
        @SerializedName("tax_number")
        @Expose
        private var tax_number:String,
        @SerializedName("last_tax_return_date")
        @Expose
        private var last_tax_return_date:Long,
        @SerializedName("experience_with_hoists")
        @Expose
        private var experience_with_hoists:String,
        @SerializedName("do_you_have_physiotherapy")
        @Expose
        private var do_you_have_physiotherapy:String,
        @SerializedName("experience_in_stoma_bags")
        @Expose
        private var experience_in_stoma_bags:String,
        @SerializedName("experience_in_peg_feeding")
        @Expose
        private var experience_in_peg_feeding:String,
        @SerializedName("availability_for_carer")
        @Expose
        private var availability_for_carer:Int,
        @SerializedName("availability_start_date")
        @Expose
        private var availability_start_date:Long,
        @SerializedName("availability_end_date")
        @Expose
        private var availability_end_date:Long,
        @SerializedName("corona_virus_test")
        @Expose
        private var corona_virus_test:String,
        @SerializedName("corona_date_of_last_test")
        @Expose
        private var corona_date_of_last_test:Long,
        @SerializedName("self_employed_need")
        @Expose
        private var self_employed_need:String,
        @SerializedName("driving_license_front")
        @Expose
        private var drivingLicenseFront: CategoryDocumentsUrls?,
        @SerializedName("driving_license_back")
        @Expose
        private var drivingLicenseBack: CategoryDocumentsUrls?
    )
}
