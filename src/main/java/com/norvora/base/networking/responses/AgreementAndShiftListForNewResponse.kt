/*
 * Models one reply that lists a carer's clients and agreements for a new entry. Gson reads the
 * top-level payload into ClientOrAgreementListResult, which carries the carer's own details. Its
 * two arrays become lists of ClientUserList and AgreementList. The outer class passes the result
 * type to BaseResponse as its payload.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AgreementAndShiftListForNewResponse: BaseResponse<AgreementAndShiftListForNewResponse.ClientOrAgreementListResult>(){

    /**
     * The userId default of 0 and the empty list defaults apply when the object is built in
     * Kotlin. carerMobile is nullable, so a JSON null is kept as null.
     */
    data class ClientOrAgreementListResult(

        @SerializedName("user_id")
        @Expose
        val userId: Int = 0,

        @SerializedName("message")
        @Expose
        val message: String,

        @SerializedName("carer_address")
        @Expose
        val carerAddress: String,

        @SerializedName("carer_mobile")
        @Expose
        var carerMobile: String? = "",

        @SerializedName("client_user_list")
        @Expose
        val clientUserList: List<ClientUserList> = ArrayList(),

        @SerializedName("agreement_list")
        @Expose
        val agreementList: List<AgreementList> = ArrayList()

    )


    /**
     * Here user_id is read as a String, while the top-level result reads the same key as an Int.
     * The nested authority reuses the CarerResponse.Authority type.
     */
    data class ClientUserList(
        @SerializedName("user_id")
        @Expose val id: String,

        @SerializedName("client_user")
        @Expose val name: String,

        @SerializedName("client_display_name") @Expose var clientDisplayName: String = "",
        @SerializedName("client_address") @Expose val clientAddress: String = "",

        @SerializedName("authority")
        @Expose val authority: CarerResponse.Authority? = null,

        @SerializedName("client_mobile")
        @Expose val client_mobile: String? = "")


    /**
     * agreement_id is a String here but an Int in AddAgreementResponse. Gson's string reader also
     * takes a JSON number and keeps its text.
     */
    data class AgreementList(
        @SerializedName("agreement_id")
        @Expose var id: String,

        @SerializedName("agreement_title")
        @Expose var name: String
    )


}
