/*
 * Describes the JSON payload of a consent update reply, read by Gson as a single message string.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ConsentUpdateResponse: BaseResponse<ConsentUpdateResponse.ConsentUpdate?>() {
    data class ConsentUpdate(
        @SerializedName("message")
        @Expose
        var message: String = ""
    )
}
