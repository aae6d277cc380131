/*
 * Carries only a user id, serialized as user_id and defaulting to 0.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CarerAppGetKYCDetails(

    @Expose
    @SerializedName("user_id")
    var userId:Int = 0
)
