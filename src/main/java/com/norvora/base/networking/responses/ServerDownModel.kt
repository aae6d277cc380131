/*
 * Holds one message string, read from the JSON key message.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ServerDownModel(
        @Expose
        @SerializedName("message")
        var message: String = ""
)
