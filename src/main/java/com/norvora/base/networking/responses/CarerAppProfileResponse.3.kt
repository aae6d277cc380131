package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarerAppProfileResponse : BaseResponse<CarerAppProfileResponse.CarerProfile>() {

    data class IdentityDetails(
        @Expose
        @SerializedName("dbs_issue_date")
        var dbsIssueDate: Long?,
        @Expose
        @SerializedName("have_student_visa")
        var haveStudentVisa: Boolean?,
        @Expose
        @SerializedName("have_dbs_pvg_access_ni_certificate")
        var haveDbsPVGAccess: Boolean?,
        @Expose
        @SerializedName("type_of_dbsPvg")
        var typeOfDBS: String?,
        @Expose
        @SerializedName("share_code")
        var shareCode: String = "",
        @Expose
        @SerializedName("dbs_pvg_number")
        var dbsPvgNumber: String?,
        @Expose
        @SerializedName("nationality")
        var nationality: String?,
        @Expose
        @SerializedName("country_of_residence")
        var countryOfResidence: String?,
        @Expose
        @SerializedName("willing_to_get_dbs_pvg_access_ni_certificate")
        var willingToGetDbsPvgAccessCerfificate: Boolean?,

        @Expose
        @SerializedName("dbs_caution_id")
        val dbsCautionId: Int?,

        @Expose
        @SerializedName("are_you_going_to_update_service")
        var areYouGoingToUpdateService: Boolean?,

        @Expose
        @SerializedName("national_insurance_number")
        var nationalInsuranceNumber: String?,
        @Expose
        @SerializedName("dbs_subscription_expiry")
        var dbsExpiryDate: Long?,

        @Expose
        @SerializedName("select_dbs_for")
        var adultType: Int? = 0
    )


    /**
     * Every parameter has a default, so Kotlin emits a no-arg constructor that Gson uses; missing
     * keys keep "" and 0. Keys such as "acount_holder_name" must stay exactly as the JSON spells
     * them.
     */
    data class MangoPayDetails(
        @Expose
        @SerializedName("mangopay_id")
        val mangoPayId: String = "",


        @Expose
        @SerializedName("bank_type_name")
        val bankTypeName: String = "",


        @Expose
        @SerializedName("account_number")
        val accountNumber: String = "",


        @Expose
        @SerializedName("acount_holder_name")
        val accountHolderName: String = "",


        @Expose
        @SerializedName("sortcode")
        val sortCode: String = "",


        @Expose
        @SerializedName("balance")
        val balance: String = "",

        @Expose
        @SerializedName("kyc_status")
        val kycStatus: Int = 0
    )

}
