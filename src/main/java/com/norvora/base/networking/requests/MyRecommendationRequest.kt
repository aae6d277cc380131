/*
 * Carries a user id and a search client string, serialized by Gson under snake_case keys.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MyRecommendationRequest(
    @Expose @SerializedName("user_id")
    var userId: Int = 0,
    @Expose @SerializedName("search_client")
    var searchClient: String = ""
) {

}
