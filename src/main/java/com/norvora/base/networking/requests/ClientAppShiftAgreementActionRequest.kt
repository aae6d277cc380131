/*
 * Gson request body for a user's action on a shift agreement; the action code goes out under the
 * key Actiontype and the notes under reject_notes.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Defaults make unset fields send zero or empty text.
 */
data class ClientAppShiftAgreementActionRequest(
        @SerializedName("user_id")
        @Expose
        var userId: Int = 0,
        @SerializedName("Actiontype")
        @Expose
        var action: Int = 0,
        @SerializedName("shift_id")
        @Expose
        var shiftId: Int = 0,
        @SerializedName("agreement_id")
        @Expose
        var agreementId: Int = 0,
        @SerializedName("reject_notes")
        @Expose
        var msg: String = "",
        @SerializedName("intent_id")
        @Expose
        var intentId: String = ""
)
