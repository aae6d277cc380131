/*
 * Sends only a user id, under the key "user_id", for a count request.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MyCircleRequestCountRequest(
    @Expose
    @SerializedName("user_id")
    val userid: Int = 0
)
