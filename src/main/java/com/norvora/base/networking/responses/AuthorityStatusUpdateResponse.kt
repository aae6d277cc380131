/*
 * Types the envelope's data as an authority id plus its own message.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AuthorityStatusUpdateResponse : BaseResponse<AuthorityStatusUpdateResponse.AuthorityResponse>() {
    /**
     * All parameters have defaults, so missing keys yield 0 or an empty string.
     */
    data class AuthorityResponse(

        @SerializedName("authority_id")
        @Expose
        val authorityId: Int = 0,
        @SerializedName("message")
        @Expose
        val message: String = ""

    )
}
