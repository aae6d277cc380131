/*
 * Carries a user id and an integer type code for Gson to serialize, with both defaulting to zero.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CarerAppCountryListRequest(@SerializedName("user_id") @Expose var userId: Int = 0,
                                        @SerializedName("type") @Expose var type: Int = 0
                                        )
