package com.norvora.base.networking.responses

import android.graphics.drawable.Drawable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Binds the generic payload type of BaseResponse to CarerProfile, so the parsed body arrives as
 * that class.
 */
class CarerAppProfileResponse : BaseResponse<CarerAppProfileResponse.CarerProfile>() {


    data class CarerProfile(
        @SerializedName("id")
        val id: Int,
        @SerializedName("gender")
        val gender: String?,
        @SerializedName("title")
        val title: String?,
        @SerializedName("first_name")
        val first_name: String?,
        @SerializedName("last_name")
        val last_name: String?,
        @SerializedName("phone_number")
        val phone: String?,
        @SerializedName("email")
        val email: String?,
        @SerializedName("address1")
        val address_1: String?,
        @SerializedName("address2")
        val address_2: String?,
        @SerializedName("address3")
        val address_3: String?,
        @SerializedName("city")
        val city: String?,
        @SerializedName("postcode")
        val post_code: String?,
        @SerializedName("dob")
        val dob: String?,
        @SerializedName("nationality")
        val nationality: String?,
        @SerializedName("nin")
        val ninNumber: String?,
        @SerializedName("agency_name")
        val agency_name: String?,
        @SerializedName("avatar")
        val profile_image: String?,
        @SerializedName("bank_details")
        @Expose
        val bankAccountDetails: RegisterRequestAccountDetails?,
        @Expose
        @SerializedName("carer_more_act_detail")
        val carerMoreAboutDetails: CarerMoreDetail?,


        ) {
        /**
         * Returns true only when the response carried no bank_details object, whether the key was
         * absent or explicitly null.
         */
        fun isProcessed(): Boolean {
            return this.bankAccountDetails == null
        }
    }

    data class CategoryDocumentsUrls(
        val carerAppProfile: CarerAppProfile,
        val documentsGroupB: DocumentsGroupB,
        val documentsGroupC: DocumentsGroupC,
        val commonStatusMessage: String?,
    )

    /**
     * All three values are nullable, so a partial bank_details object parses without error.
     */
    data class RegisterRequestAccountDetails(
        @SerializedName("account_number")
        val account_number: String?,
        @SerializedName("account_name")
        val account_name: String?,
        @SerializedName("sort_code")
        val sort_code: String?
    )

    /**
     * Every document is nullable because a missing key leaves its property null. The
     * "uk_driving_licence" key is also read into DocumentsGroupC, as a DocumentStatus there rather
     * than a DocumentUpload.
     */
    data class CarerAppProfile(
        @SerializedName("cv")
        val carerCV: DocumentUpload?,
        @SerializedName("uk_driving_licence")
        val drivingLicense: DocumentUpload?,
        @SerializedName("tax_certificate")
        val taxCertificate: DocumentUpload?,
        @SerializedName("health_certificate")
        val healthCertificate: DocumentUpload?,
        @SerializedName("other_qualification_certificate")
        val qualificationCertificate: DocumentUpload?,
        @SerializedName("vaccination_certificate")
        val vaccinationCertificate: DocumentUpload?,
        @SerializedName("peg_certificate")
        val pegCertificate: DocumentUpload?,
        @SerializedName("stoma_bag_certificate")
        val stomaBagCertificate: DocumentUpload?,
    )

    // Documents Group B Model Object
    data class DocumentsGroupB(
        @SerializedName("utility_bill")
        val billDetails: DocumentStatus?,
        @SerializedName("right_to_work")
        val workDetails: DocumentStatus?,
        @SerializedName("tax_number")
        val taxNumber: DocumentStatus?,
    )

    // Documents Group C Model Object
    data class DocumentsGroupC(
        @SerializedName("reference1")
        val reference1: DocumentStatus?,
        @SerializedName("reference2")
        val reference2: DocumentStatus?,
        @SerializedName("dbs")
        val dbs: DocumentStatus?,
        @SerializedName("uk_driving_licence")
        val ukDrivingLicense: DocumentStatus?,
    )


    // Document Status Model Object
    data class DocumentStatus(
        @SerializedName("status")
        val status: String?,
        @SerializedName("extra_costs")
        val extra_costs: String,
        @SerializedName("cost_reason")
        val cost_reason: String?,
        @SerializedName("progress")
        val progress: Int
    )

    data class CarerMoreDetail(
        @SerializedName("year_worked_as_carer")
        @Expose
        val year_worked_as_carer: String,
        @SerializedName("availaibility_hours")
        @Expose
        val availaibility_hours: Int,
        @SerializedName("current_working_status")
        @Expose
        val current_working_status: Int,
        @SerializedName("carer_experience_year_id")
        @Expose
        val carer_experience_year_id: Int,
        @SerializedName("right_to_work_in_the_uk")
        @Expose
        val right_to_work_in_the_uk: String,
        @SerializedName("self_employed_position")
        @Expose
        val self_employed_position: String,
        @SerializedName("trade_with_ltd_company")
        @Expose
        val trade_with_ltd_company: String,
        @SerializedName("trade_company_name")
        @Expose
        val trade_company_name: String,
        @SerializedName("trade_company_number")
        @Expose
        val trade_company_number: String,
        @SerializedName("trade_company_vat")
        @Expose
        val trade_company_vat: String,
        @SerializedName("trade_company_email")
        @Expose
        val trade_company_email: String,
        @SerializedName("trade_company_address")
        @Expose
        val trade_company_address: String,
        @SerializedName("do_you_have_a_car")
        @Expose
        val do_you_have_a_car: String,
        @SerializedName("valid_driving_licence")
        @Expose
        val valid_driving_licence: String,
        @SerializedName("happy_to_work_with_dogs")
        @Expose
        val happy_to_work_with_dogs: String,
        @SerializedName("happy_to_work_with_cats")
        @Expose
        val happy_to_work_with_cats: String,
        @SerializedName("pets_note")
        @Expose
        val pets_note: String,
        @SerializedName("are_you_a_smoker")
        @Expose
        val are_you_a_smoker: String,
        @SerializedName("happy_to_work_with_smoker")
        @Expose
        val happy_to_work_with_smoker: String,
        @SerializedName("personal_assistant")
        @Expose
        val personal_assistant: String,
        @SerializedName("do_you_have_unique_tax_num")
        @Expose
        val do_you_have_unique_tax_num: String,
        @SerializedName("tax_number")
        @Expose
        val tax_number: String,
        @SerializedName("last_tax_return_date")
        @Expose
        val last_tax_return_date: Long,
        @SerializedName("experience_with_hoists")
        @Expose
        val experience_with_hoists: String,
        @SerializedName("do_you_have_physiotherapy")
        @Expose
        val do_you_have_physiotherapy: String,
        @SerializedName("experience_in_stoma_bags")
        @Expose
        val experience_in_stoma_bags: String,
        @SerializedName("experience_in_peg_feeding")
        @Expose
        val experience_in_peg_feeding: String,
        @SerializedName("availability_for_carer")
        @Expose
        val availability_for_carer: Int,
        @SerializedName("availability_start_date")
        @Expose
        val availability_start_date: Long,
        @SerializedName("availability_end_date")
        @Expose
        val availability_end_date: Long,
        @SerializedName("corona_virus_test")
        @Expose
        val corona_virus_test: String,
        @SerializedName("corona_date_of_last_test")
        @Expose
        val corona_date_of_last_test: Long,
        @SerializedName("self_employed_need")
        @Expose
        val self_employed_need: String,
        @SerializedName("driving_license_front")
        @Expose
        val drivingLicenseFront: CategoryDocumentsUrls?,
        @SerializedName("driving_license_back")
        @Expose
        val drivingLicenseBack: CategoryDocumentsUrls?,
    )

    /**
     * Carries no serialization annotations, so it is built in code rather than parsed. drawableId
     * holds a Drawable object, not a resource id, and it has no default, so every caller must
     * supply one. Omitted text defaults to "" and percentage to 0.0.
     */
    data class ProfileStatusPercentage(
        var title: String = "",
        var percentage: Double = 0.0,
        var drawableId: Drawable,

        var description: String = "")
}
