/*
 * Defines the JSON shape Gson reads for an agreement details reply. The wrapper's payload is
 * AgreementDetails, which holds one AgreementData and an optional CarerResponse.Authority.
 * SerializedName ties each property to its JSON key, and Expose marks it for Gson setups that read
 * only exposed fields. Every constructor parameter has a default, so Kotlin emits a no-argument
 * constructor for Gson to use, and any key absent from the JSON keeps its default.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Passes AgreementDetails as the type argument of BaseResponse and adds no members of its own.
 */
class AgreementDetailsResponse : BaseResponse<AgreementDetailsResponse.AgreementDetails>() {

    /**
     * The ids and message default to 0 and empty text. agreementDetails starts as an empty
     * AgreementData, so callers still get an object when the "agreement" key is missing. authority
     * stays null unless the reply carries an "authority" object. Only agreementDetails and
     * authority are var, so they alone can be replaced after parsing.
     */
    data class AgreementDetails(
            @SerializedName("agreement_id")
            @Expose
            val agreementId: Int = 0,

            @SerializedName("user_id")
            @Expose
            val userId: Int = 0,

            @SerializedName("message")
            @Expose
            val message: String = "",

            @SerializedName("agreement")
            @Expose
            var agreementDetails: AgreementData = AgreementData(),

            @SerializedName("authority")
            @Expose
            var authority: CarerResponse.Authority? = null
    )

    /**
     * Text fields default to empty strings, numbers to 0 and flags to false, so a missing key
     * reads as empty rather than null. carerDisplayName is the only nullable field. The three date
     * fields are Long and default to 0L. Procedures arrive twice, as an id list under
     * health_care_procedures and as one string under health_care_procedures_str, and nothing here
     * keeps the two in step.
     */
    data class AgreementData(
            @SerializedName("carer_mobile")
            @Expose
            var carerMobile: String = "",

            @SerializedName("client_mobile")
            @Expose
            var clientMobile: String = "",

            @SerializedName("client_address")
            @Expose
            var clientAddress: String = "",

            @SerializedName("carer_address")
            @Expose
            var carerAddress: String = "",

            @SerializedName("status_title")
            @Expose
            var StatusTitle: String = "",

            @SerializedName("shift_id")
            @Expose
            var shiftId: Int = 0,

            @SerializedName("carer_id")
            @Expose
            var carerId: Int = 0,

            @SerializedName("agreement_status")
            @Expose
            var agreementStatus: Int = 0,

            @SerializedName("is_agreement_rejected")
            @Expose
            var isAgreementRejected: Boolean = false,

            @SerializedName("agreement_city")
            @Expose
            var agreement_city: String = "",

            @SerializedName("description_of_services")
            @Expose
            var descriptionOfService: String = "",

            @SerializedName("care_recipient_name")
            @Expose
            var careRecipientName: String = "",

            @SerializedName("care_recipient_first_name")
            @Expose
            var careRecipientFirstName: String = "",

            @SerializedName("care_recipient_last_name")
            @Expose
            var careRecipientLastName: String = "",

            @SerializedName("care_recipient_address")
            @Expose
            var careRecipientAdreess: String = "",
            @SerializedName("care_recipient_address2")
            @Expose
            var careRecipientAdreess2: String = "",
            @SerializedName("city")
            @Expose
            var city: String = "",

            @SerializedName("country")
            @Expose
            var country: String = "",

            @SerializedName("post_code")
            @Expose
            var postCode: String = "",

            @SerializedName("client_id")
            @Expose
            var clientId: Int = 0,

            @SerializedName("the_care_is")
            @Expose
            var theCareIs: Int = 0,

            @SerializedName("agreement_start_date")
            @Expose
            var agreementStartDate: Long = 0L,

            @SerializedName("responsibility")
            @Expose
            var responsibility: String = "",

            @SerializedName("client_first_name")
            @Expose
            var clientFirstName: String = "",


            @SerializedName("client_last_name")
            @Expose
            var clientLastName: String = "",

            @SerializedName("display_name")
            @Expose
            var displayName: String = "",

            @SerializedName("carer_display_name")
            @Expose
            val carerDisplayName: String? = null,

            @SerializedName("carer_first_name")
            @Expose
            var carerFirstName: String = "",

            @SerializedName("carer_last_name")
            @Expose
            var carerLastName: String = "",

            @SerializedName("agreement_approve_date")
            @Expose
            val agreementApproveDate: Long = 0L,

            @SerializedName("ag_number")
            @Expose
            val agreementNumber: String = "",

            @SerializedName("agreement_reject_date")
            @Expose
            val agreementRejectDate: Long = 0L,

            @SerializedName("thread_id")
            @Expose
            val threadId: Int = 0,

            @SerializedName("client_name")
            @Expose
            var clientName: String = "",

            @SerializedName("health_care_procedures")
            @Expose
            var healthCareProceduresIds: MutableList<Int> = mutableListOf(),

            @SerializedName("health_care_procedures_str")
            @Expose
            var healthCareProcedures: String = "",

            @SerializedName("is_client_address_added")
            @Expose
            var isClientAddressAdded: Boolean = false,
    )

}
