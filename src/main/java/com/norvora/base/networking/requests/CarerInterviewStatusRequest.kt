/*
 * Holds one user id that Gson writes under the JSON key user_id.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CarerInterviewStatusRequest(
    @Expose
    @SerializedName("user_id")
    var userId: Int = 0
)
