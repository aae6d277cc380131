/*
 * Carries a shift or agreement action as JSON for Gson. The ids default to 0 and msg to empty, and
 * the action code is sent under the key Actiontype, with that exact capitalisation.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ClientShiftAndAgreementActionRequest(
    @SerializedName("user_id") @Expose var userId: Int = 0,
    @SerializedName("Actiontype") @Expose var action: Int = 0,
    @SerializedName("shift_id") @Expose var shiftId: Int = 0,
    @SerializedName("agreement_id") @Expose var agreementId: Int = 0,
    @SerializedName("msg") @Expose var msg: String = ""
)
