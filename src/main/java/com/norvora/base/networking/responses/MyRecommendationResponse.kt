/*
 * Maps a recommendations payload through Gson into nested types: Recommendations holds a message
 * and a list of Clients, and each client carries one RatingAndReview summary. Recommendations is
 * the type argument given to BaseResponse. Every property has a default, so each data class gets a
 * no-argument constructor, and any key missing from the JSON keeps its default, such as an empty
 * list or 0.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MyRecommendationResponse : BaseResponse<MyRecommendationResponse.Recommendations>() {
    data class Recommendations(
        @SerializedName("clients")
        @Expose
        var clientList: List<Clients> = ArrayList(),
        @SerializedName("message")
        @Expose
        var message: String = ""
    )

    data class Clients(
        @SerializedName("clientId")
        @Expose
        var clientId: Int = 0,
        @SerializedName("clientName")
        @Expose
        var clientName: String = "",
        @SerializedName("latest_rating_review")
        @Expose
        var ratingAndReview: RatingAndReview = RatingAndReview()
    )

    /**
     * These property names differ from their JSON keys, so renaming a property must leave its
     * SerializedName value unchanged.
     */
    data class RatingAndReview(
        @SerializedName("recentRatingId")
        @Expose
        var ratingId: Int = 0,
        @SerializedName("recentReviewStar")
        @Expose
        var givenRating: Int = 0,
        @SerializedName("recentComment")
        @Expose
        var reviewComment: String = "",
        @SerializedName("recentReviewDt")
        @Expose
        var reviewDate: Double = 0.0,
        @SerializedName("carerReviewCountClientWise")
        @Expose
        var count: Int = 0
    )
}
