/*
 * Request body that Gson serializes to JSON carrying only user_id, which is zero by default.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CarerAppViewKycRequest(

    @Expose
    @SerializedName("user_id")
    var userId: Int = 0,


)
