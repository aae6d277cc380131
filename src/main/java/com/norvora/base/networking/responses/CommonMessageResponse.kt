package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The reply of the calls whose payload is only a message.
 */
class CommonMessageResponse : BaseResponse<CommonMessageResponse.Message>() {

    data class Message(
        @Expose
        @SerializedName("message")
        var message: String = ""
    )
}
