/*
 * Maps a client review reply for Gson: ReviewCarerDetail carries name fields, a message, and the
 * rating_and_review array as Review entries.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReviewCarerDetailResponse : BaseResponse<ReviewCarerDetailResponse.ReviewCarerDetail>() {
	/**
	 * SerializedName values, not the mixed snake_case and camelCase Kotlin names, decide which
	 * JSON key fills each property.
	 */
	data class ReviewCarerDetail(
			@SerializedName("client_id") @Expose var client_id: Long = 0L,
			@SerializedName("client_name") @Expose var client_name: String = "",
			@SerializedName("client_first_name") @Expose var clientFirstName: String = "",
			@SerializedName("client_last_name") @Expose var clientLastName: String = "",
			@SerializedName("client_display_name") @Expose var clientDisplayName: String = "",
			@SerializedName("rating_and_review") @Expose var clientReviews: List<Review> = ArrayList(),
			@SerializedName("message") @Expose val message: String = ""
	)
	
	/**
	 * review_date is read as a Double, so the JSON must hold a number.
	 */
	data class Review(
			@SerializedName("rating_id") @Expose var rating_id: Long = 0L,
			@SerializedName("given_rating") @Expose var given_rating: Int = 0,
			@SerializedName("comment") @Expose var comment: String = "",
			@SerializedName("review_date") @Expose var review_date: Double = 0.0
	)
}
