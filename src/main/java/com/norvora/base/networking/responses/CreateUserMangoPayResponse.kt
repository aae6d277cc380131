/*
 * Describes the payload of a create-user reply: the user id, the mango and wallet ids as strings,
 * a message, and whether a birth date was added.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CreateUserMangoPayResponse: BaseResponse<CreateUserMangoPayResponse.ActionResult>() {
    /**
     * Fields are mutable vars, and the JSON keys must match exactly, so messasge keeps its
     * spelling and isBirthDateAdded reads is_date_added.
     */
    data class ActionResult(
        @Expose
        @SerializedName("user_id")
        var userId: Int = 0,
        @Expose
        @SerializedName("mango_id")
        var mangoTd: String = "",
        @Expose
        @SerializedName("wallet_id")
        var walletTd: String = "",
        @Expose
        @SerializedName("messasge")
        var messasge: String = "",
        @Expose
        @SerializedName("is_date_added")
        var isBirthDateAdded: Boolean = false,
    )
}
