/*
 * Gson model for the reply to a carer request, carrying the new request_id and a message inside
 * BaseResponse.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarerSendBuddiesRequestResponse :
    BaseResponse<CarerSendBuddiesRequestResponse.BuddiesResult>() {
    data class BuddiesResult(
        @Expose
        @SerializedName("request_id")
        var requestId: Int = 0,
        @Expose
        @SerializedName("message")
        var message: String = ""
    )
}
