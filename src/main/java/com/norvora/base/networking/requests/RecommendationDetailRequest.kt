/*
 * Gson request body pairing a user id with a client id, each 0 when unset.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RecommendationDetailRequest(
    @SerializedName("user_id")
    @Expose
    var userId: Int = 0,

    @SerializedName("client_id")
    @Expose
    var client_id: Int = 0


)
