/*
 * Gson request body carrying only a user id, which defaults to 0.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RecommendCarerRequest(
    @SerializedName("user_id")
    @Expose
    var userId: Int = 0


)
