/*
 * Gson request body with only a user id, which defaults to 0.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeleteVideoRequest (

        @Expose
        @SerializedName("user_id")
        var userId: Int = 0


)
