/*
 * Maps a paged saved-card list reply for Gson, parameterising BaseResponse with CardResult, which
 * holds paging fields and a list of Cards.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RememberCardListResponse : BaseResponse<RememberCardListResponse.CardResult>() {
	/**
	 * Every property has a default, so a no-argument constructor exists and absent JSON keys keep
	 * these values.
	 */
	data class CardResult(
			@SerializedName("user_id") @Expose var userId: Int = 0,
			@SerializedName("offset") @Expose var offset: Int = 0,
			@SerializedName("message") @Expose var message: String = "",
			@SerializedName("is_last_row") @Expose var isLastRow: Boolean = false,
			@SerializedName("offset_row") @Expose var offsetRow: Int = 0,
			@SerializedName("cards") @Expose var cardList: List<Cards> = ArrayList()
	)
	
	data class Cards(
			@SerializedName("card_no") @Expose var cardNo: String = "",
			@SerializedName("expiry_date") @Expose var expiryDate: String = ""
	)
}
