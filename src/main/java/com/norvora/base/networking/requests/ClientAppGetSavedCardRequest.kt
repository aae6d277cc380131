/*
 * Request body carrying only the user id whose saved cards are requested; it defaults to 0.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ClientAppGetSavedCardRequest(@SerializedName("user_id")
                                        @Expose var userId: Int = 0)
