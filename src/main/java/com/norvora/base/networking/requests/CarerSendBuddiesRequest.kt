package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Carer send buddies endpoint.
 */
data class CarerSendBuddiesRequest (
    @Expose @SerializedName("user_id")
    var userId : Int = 0,
    @Expose @SerializedName("personid")
    var personId : Int = 0
)
