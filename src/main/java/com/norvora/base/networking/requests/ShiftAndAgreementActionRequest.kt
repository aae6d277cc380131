/*
 * Holds one user's action on a shift or agreement. Gson writes each field under the snake_case key
 * named in its @SerializedName.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Any field left unset goes out as zero or an empty string, not as null.
 */
data class ShiftAndAgreementActionRequest(
    @Expose @SerializedName("user_id")
    var userId: Int = 0,
    @Expose @SerializedName("action")
    var action: Int = 0,
    @Expose @SerializedName("shift_id")
    var shiftId: Int = 0,
    @Expose @SerializedName("agreement_id")
    var agreementId: Int = 0,
    @Expose @SerializedName("msg")
    var msg: String = ""
)
