/*
 * Describes for Gson the JSON shape of a carer recommendation reply: the outer class sets
 * BaseResponse's type argument to CarerListResponse, which holds a message and a list of Carers,
 * and each carer nests its RatingAndReview entries. Every constructor parameter has a default, so
 * Kotlin gives each data class a no-argument constructor and keys missing from the JSON keep those
 * defaults.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RecommendCarerResponse : BaseResponse<RecommendCarerResponse.CarerListResponse>(){
    data class CarerListResponse(
        @SerializedName("carers")
        @Expose
        var carerList : List<Carers> = ArrayList(),

        @SerializedName("message")
        @Expose
        var message : String = "",
    )

    data class Carers(
        @SerializedName("carer_id")
        @Expose
        var carerId : Int = 0,

        @SerializedName("carer_first_name")
        @Expose
        var firstName : String = "",

        @SerializedName("carer_last_name")
        @Expose
        var lastName : String = "",

        @SerializedName("carer_name")
        @Expose
        var carerName : String = "",

        @SerializedName("carer_display_name")
        @Expose
        var displayName : String? = null,

        @SerializedName("ReviewDt")
        @Expose
        var lastReviewDate : String = "",

        @SerializedName("user_url")
        @Expose
        var userImage : String = "",

        @SerializedName("rating_details_count")
        @Expose
        var ratingDetailCount : Int = 0,

        @SerializedName("rating_and_review")
        @Expose
        var ratingAndReviewList : List<RatingAndReview> = ArrayList(),

        var isExpanded: Boolean = false,

        var isShowMore: Boolean = false


    )

    /**
     * reviewDate is a Long, while the carer's ReviewDt is read as a String.
     */
    data class RatingAndReview(
        @SerializedName("rating_id")
        @Expose
        var ratingId : Int = 0,

        @SerializedName("given_rating")
        @Expose
        var givenRating : Int = 0,

        @SerializedName("review_date")
        @Expose
        var reviewDate : Long = 0,

        @SerializedName("comment")
        @Expose
        var comment : String = "",


        )

}
