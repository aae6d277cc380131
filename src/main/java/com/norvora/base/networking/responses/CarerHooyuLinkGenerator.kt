/*
 * Gson model for the payload of a link request: the hooyu_kyc_link value, the is_old_link_expired
 * flag, and a title and message, each defaulting to empty or false when absent.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarerHooyuLinkGenerator : BaseResponse<CarerHooyuLinkGenerator.CarerHooyuLinkGeneratorResponse>() {
      data class CarerHooyuLinkGeneratorResponse (
            @Expose @SerializedName("hooyu_kyc_link") var hooyuKycLink: String = "",
            @Expose @SerializedName("is_old_link_expired") var is_old_link_expired:Boolean = false,
            @Expose @SerializedName("title") var title: String = "",
            @Expose @SerializedName("message") var message: String = ""
    )
}
