/*
 * Gson model for the reply to a shift action, echoing the user id, shift id, numeric action and a
 * message, with absent keys leaving zero or empty defaults.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AgreementsShiftActionResponse :
    BaseResponse<AgreementsShiftActionResponse.ActionResult>() {

    data class ActionResult(
        @Expose @SerializedName("user_id")
        var userId: Int = 0,
        @Expose @SerializedName("shift_id")
        var shiftId: Int = 0,
        @Expose @SerializedName("action")
        var action: Int = 0,
        @Expose @SerializedName("message")
        var message: String = ""
    )

}
