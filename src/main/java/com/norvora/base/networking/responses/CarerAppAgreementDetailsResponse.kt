/*
 * Maps a JSON agreement-details response onto Kotlin objects through Gson. Each property's
 * @SerializedName gives the snake_case JSON key it is read from. Renaming a Kotlin property leaves
 * the mapping intact, but changing an annotation string breaks it. AgreementDetails is the type
 * argument given to BaseResponse, and it nests one AgreementData under the "agreement" key plus an
 * optional authority object. Every constructor parameter has a default, so Kotlin emits a
 * no-argument constructor that Gson uses, and keys absent from the JSON keep the defaults shown
 * here.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Binds BaseResponse's type parameter to AgreementDetails and adds no members of its own.
 */
class CarerAppAgreementDetailsResponse: BaseResponse<CarerAppAgreementDetailsResponse.AgreementDetails>() {
    /**
     * Top level of the payload. agreementDetails defaults to an empty AgreementData, so it is
     * non-null when the "agreement" key is absent. authority stays null unless the JSON supplies
     * it.
     */
    data class AgreementDetails (
        @Expose
        @SerializedName("agreement_id")
        val agreementId: Int = 0,

        @Expose
        @SerializedName("user_id")
        val userId: Int = 0,

        @Expose
        @SerializedName("message")
        val message: String = "",

        @Expose
        @SerializedName("agreement")
        var agreementDetails: AgreementData = AgreementData(),

        @Expose
        @SerializedName("authority")
        var authority : CarerResponse.Authority? = null
    )
    /**
     * Flat agreement record filled directly from the "agreement" object. isAgreementEdited and
     * isAgreementRejected both default to true, so a response that omits those keys reads as
     * edited and rejected. The two Long date fields and the Int ids default to 0. Health-care
     * procedures arrive twice, as a string under health_care_procedures_str and as a list of Int
     * ids under health_care_procedures, and Gson fills the two independently.
     */
    data class AgreementData (
        @Expose
        @SerializedName("carer_mobile")
        var carerMobile: String? = "",
        @Expose
        @SerializedName("client_mobile")
        var clientMobile: String? = "",
        @Expose
        @SerializedName("status_title")
        var StatusTitle: String = "",
        @Expose
        @SerializedName("shift_id")
        var shiftId: Int = 0,
        @Expose
        @SerializedName("agreement_status")
        var agreementStatus: Int = 0,

        @Expose
        @SerializedName("is_agreement_edited")
        var isAgreementEdited: Boolean = true,

        @Expose
        @SerializedName("is_agreement_rejected")
        var isAgreementRejected: Boolean = true,

        @Expose
        @SerializedName("agreement_city")
        var agreement_city: String = "",


        @Expose
        @SerializedName("description_of_services")
        var descriptionOfService: String = "",

        @Expose
        @SerializedName("care_recipient_name")
        var careRecipientName: String = "",

        @Expose
        @SerializedName("care_recipient_first_name")
        var careRecipientFirstName: String = "",

        @Expose
        @SerializedName("care_recipient_last_name")
        var careRecipientLastName: String = "",

        @Expose
        @SerializedName("care_recipient_address")
        var careRecipientAdreess: String = "",

        @Expose
        @SerializedName("care_recipient_address2")
        var careRecipientAdreess2: String = "",

        @Expose
        @SerializedName("city")
        var city: String = "",

        @Expose
        @SerializedName("country")
        var country: String = "",

        @Expose
        @SerializedName("post_code")
        var postCode: String = "",

        @Expose
        @SerializedName("client_id")
        var clientId: Int = 0,

        @Expose
        @SerializedName("client_display_name")
        var clientDisplayName: String = "",

        @Expose
        @SerializedName("responsibility")
        var responsibility: String = "",

        @Expose
        @SerializedName("client_first_name")
        var clientFirstName: String = "",

        @Expose
        @SerializedName("client_last_name")
        var clientLastName: String = "",

        @Expose
        @SerializedName("carer_first_name")
        var carerFirstName: String = "",

        @Expose
        @SerializedName("carer_last_name")
        var carerLastName: String = "",

        @Expose
        @SerializedName("carer_display_name")
        var carerDisplayName: String? = null,

        @Expose
        @SerializedName("agreement_approve_date")
        val agreementApproveDate: Long = 0,

        @Expose
        @SerializedName("ag_number")
        val agreementNumber: String = "",

        @Expose
        @SerializedName("agreement_reject_date")
        val agreementRejectDate: Long = 0,

        @Expose
        @SerializedName("thread_id")
        val threadId: Int = 0,

        @Expose
        @SerializedName("client_name")
        var clientName: String = "",

        @Expose
        @SerializedName("client_address")
        var clientAddress: String = "",

        @Expose
        @SerializedName("carer_address")
        var carerAddress: String = "",

        @Expose
        @SerializedName("is_the_care")
        var IsTheCare: Int = 0,

        @Expose
        @SerializedName("health_care_procedures_str")
        var healthCareProcedures: String = "",

        @Expose
        @SerializedName("health_care_procedures")
        var healthCareProcedureLists: MutableList<Int> = mutableListOf()
    )

}
