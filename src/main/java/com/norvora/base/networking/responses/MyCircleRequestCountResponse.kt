package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The reply of the circle request count call; only the status is read.
 */
class MyCircleRequestCountResponse : BaseResponse<MyCircleRequestCountResponse.CircleRequestCount>() {

    data class CircleRequestCount(
        @Expose
        @SerializedName("message")
        var message: String = ""
    )
}
