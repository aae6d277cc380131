/*
 * Gson request body pairing a user and a shift with a free-text message, sent under the key msg.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ClientAppSupportShiftRequest(
        @SerializedName("user_id")
        @Expose
        var userId: Int = 0,
        @SerializedName("shift_id")
        @Expose
        var shiftId: Int = 0,
        @SerializedName("msg")
        @Expose
        var message: String = ""
)
