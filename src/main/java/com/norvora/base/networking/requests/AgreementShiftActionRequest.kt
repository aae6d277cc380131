/*
 * Pairs a user id and shift id with an integer action code, which Gson writes as user_id, shift_id
 * and action.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AgreementShiftActionRequest(
    @SerializedName("user_id") @Expose var userId: Int=0,
    @SerializedName("shift_id") @Expose var shiftId: Int=0,
    @SerializedName("action") @Expose var action: Int=0
)
