/*
 * Wraps a single user id that Gson writes under the key user_id.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NewCardRequest(
    @Expose @SerializedName("user_id")
    var userId: Int = 0
)
