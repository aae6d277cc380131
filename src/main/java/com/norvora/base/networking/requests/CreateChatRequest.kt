/*
 * Gson request body for sending a chat message from one user to another.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CreateChatRequest {

    @Expose
    @SerializedName("user_id")
    var userId: Int = 0

    @Expose
    @SerializedName("message")
    var message: String = ""

    /**
     * Written under sendto_id and typed as String, unlike the Int userId.
     */
    @Expose
    @SerializedName("sendto_id")
    var senderId: String = ""
}
