/*
 * Gson request body pairing a user id with a notification id; both default to 0.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ReadUnreadCountAPI(

    @SerializedName( "user_id")
    @Expose
    var userId: Int = 0,

    @SerializedName( "notification_id")
    @Expose
    var notification_id: Int = 0
)
