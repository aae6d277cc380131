/*
 * Maps the reply to a needs submission: user id, registration flag, display name and message.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TellUsYourNeedResponse : BaseResponse<TellUsYourNeedResponse.TellUsYourNeeds>() {
    /**
     * All parameters have defaults, so Kotlin emits a no-arg constructor and keys missing from the
     * JSON keep these defaults.
     */
    data class TellUsYourNeeds(
        @Expose
        @SerializedName("user_id")
        var userId: String = "",

        @Expose
        @SerializedName("anonymouys_registerd_status")
        var registredStatus: Boolean = false,

        @Expose
        @SerializedName("display_name")
        var displayName: String = "",

        @Expose
        @SerializedName("message")
        var message: String = ""
    )
}
