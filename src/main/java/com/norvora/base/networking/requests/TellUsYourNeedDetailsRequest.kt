/*
 * Gson request body pairing an id with a user id, sent as id and user_id; both default to 0.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TellUsYourNeedDetailsRequest(
    @SerializedName("id")
    @Expose
    var id: Int = 0,

    @SerializedName("user_id")
    @Expose
    var userId: Int = 0,
)
