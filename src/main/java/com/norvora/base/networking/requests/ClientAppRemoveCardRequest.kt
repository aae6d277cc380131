/*
 * Request body naming a user and the saved card to remove; the card id is a String, as in the card
 * authorization request.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ClientAppRemoveCardRequest(@SerializedName("user_id")
                                      @Expose var userId: Int = 0,
                                      @SerializedName("card_id")
                                      @Expose var cardId: String = "")
