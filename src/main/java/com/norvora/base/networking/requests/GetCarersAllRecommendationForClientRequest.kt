package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Asks for all the recommendations a carer has received.
 */
class GetCarersAllRecommendationForClientRequest {
    @Expose
    @SerializedName("carer_id")
    var carerId: Int = 0

    @Expose
    @SerializedName("user_id")
    var userId: Int = 0
}
