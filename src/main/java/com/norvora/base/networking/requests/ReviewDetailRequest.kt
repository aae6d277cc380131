/*
 * Sends a user id and client id for review details; both default to 0.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ReviewDetailRequest(
    @Expose
    @SerializedName("user_id")
    var userId: Int = 0,
    @Expose
    @SerializedName("client_id")
    var client_id: Int = 0
)
