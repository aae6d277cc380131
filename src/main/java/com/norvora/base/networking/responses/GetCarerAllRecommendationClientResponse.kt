/*
 * Gson maps a carer's recommendations reply onto these classes. The payload pairs user and carer
 * ids with a list of CarerRecommendation entries from CarerProfileResponse.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetCarerAllRecommendationClientResponse : BaseResponse<GetCarerAllRecommendationClientResponse.Response>() {
    data class Response(
        @Expose @SerializedName("user_id") var userId: Int = 0,
        @Expose @SerializedName("carer_id") var carerId: Int = 0,
        @Expose @SerializedName("recommendation") var recommendationList: List<CarerProfileResponse.CarerRecommendation> = arrayListOf()
    )
}
