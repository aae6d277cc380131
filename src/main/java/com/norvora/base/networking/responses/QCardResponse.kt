package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The reply to the client's care questions (the Q card); only the message is read.
 */
class QCardResponse : BaseResponse<QCardResponse.QCard>() {

    data class QCard(
        @Expose
        @SerializedName("message")
        var message: String = ""
    )
}
