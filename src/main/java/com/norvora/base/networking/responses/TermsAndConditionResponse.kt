/*
 * Maps a reply whose payload holds integer terms and privacy values, a content string and a
 * message.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TermsAndConditionResponse :    BaseResponse<TermsAndConditionResponse.UserDetails>() {

    /**
     * Every parameter has a default, so absent keys give 0 or an empty string.
     */
    data class UserDetails(

        @Expose
        @SerializedName("terms")
        val terms: Int = 0,

        @Expose
        @SerializedName("privacy")
        val privacy: Int = 0,

        @Expose
        @SerializedName("content")
        val content: String = "",

        @Expose
        @SerializedName("message")
        val message: String = ""
    )

}
