/*
 * Types BaseResponse for a new carer review reply: a message plus the rating and review object.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RecommendCarerNewReviewResponse : BaseResponse<RecommendCarerNewReviewResponse.NewReview>() {

    /**
     * Because every parameter has a default, Gson can use the no-argument constructor, so a
     * missing rating_and_review key leaves a fresh Review().
     */
    data class NewReview(
        @Expose @SerializedName("message") var message: String = "",
        @Expose @SerializedName("rating_and_review") var review: ReviewCarerDetailResponse.Review = ReviewCarerDetailResponse.Review()
    )
}
