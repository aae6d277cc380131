/*
 * Gson model for a carer list reply: the BaseResponse payload holds a user id, a message, an
 * address and the ClientUserList entries read from carer_user_list.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ClientAppCarerListResponse : BaseResponse<ClientAppCarerListResponse.ClientOrAgreementListResult>() {

    /**
     * Property names differ from the JSON keys here: client_address fills carerAddress and
     * carer_user_list fills clientUserList, so the SerializedName values decide the mapping.
     */
    data class ClientOrAgreementListResult(
            @SerializedName("user_id")
            @Expose
            val userId: Int = 0,
            @SerializedName("message")
            @Expose
            val message: String,
            @SerializedName("client_address")
            @Expose
            val carerAddress: String,
            @SerializedName("carer_user_list")
            @Expose
            val clientUserList: MutableList<ClientUserList> = arrayListOf(),
    )

    /**
     * user_id is read as a String here, unlike the Int userId above, and clientDisplayName is null
     * when carer_display_name is absent.
     */
    data class ClientUserList(
           @SerializedName("user_id")
           @Expose
           val id: String,
           @SerializedName("carer_name")
           @Expose
           val name: String,
           @SerializedName("carer_display_name")
           @Expose
           var clientDisplayName: String? = null,
           @SerializedName("carer_address")
           @Expose
           val clientAddress: String = ""
    )
}
