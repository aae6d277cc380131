/*
 * Models the saved-card reply, with BaseResponse typed by SavedCardResponse, which holds the
 * user's ids and a mutable list of SavedCards read from snake_case keys.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ClientAppGetSavedCardResponse : BaseResponse<ClientAppGetSavedCardResponse.SavedCardResponse>() {
    data class SavedCardResponse(@SerializedName("message") @Expose val message: String = "",
                                 @SerializedName("mango_id") @Expose val mangoPayId: String = "",
                                 @SerializedName("user_id") @Expose val userId: Int = 0,
                                 @SerializedName("cards") @Expose var cards: MutableList<SavedCards> = arrayListOf())

    /**
     * isCaredSelected has no Expose or SerializedName, so it serves as client-side selection state
     * that starts false.
     */
    data class SavedCards(@SerializedName("card_number") @Expose var cardNumber: String = "",
                          @SerializedName("card_exp_date") @Expose var cardExpDate: String = "",
                          @SerializedName("card_id") @Expose var cardId: String = "",
                          var isCaredSelected: Boolean = false)
}
