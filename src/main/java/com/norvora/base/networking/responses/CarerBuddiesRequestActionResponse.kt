/*
 * Wraps in BaseResponse a result for a buddies request action that holds only one string, read by
 * Gson from the key message.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarerBuddiesRequestActionResponse :
    BaseResponse<CarerBuddiesRequestActionResponse.BuddiesResult>() {
    data class BuddiesResult(
        @Expose
        @SerializedName("message")
        var message: String = ""
    )
}
