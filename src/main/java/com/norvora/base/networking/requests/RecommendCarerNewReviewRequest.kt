/*
 * Gson request body for a user's review of a carer, holding a comment, a numeric rating and a
 * rating id; numeric fields default to 0.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RecommendCarerNewReviewRequest(

    @SerializedName("user_id")
    @Expose
    var userId: Int = 0,

    @SerializedName("carer_id")
    @Expose
    var carerId: Int = 0,

    @SerializedName("comment")
    @Expose
    var comment: String = "",

    @SerializedName("rating")
    @Expose
    var rating: Int = 0,

    @SerializedName("rating_id")
    @Expose
    var ratingId: Int = 0

)
