/*
 * Gson body naming a chat type, an event, a sender and a list of user ids, under camelCase keys.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChatThreadRequest {
    @Expose
    @SerializedName("chatType") var chatType: Int = 0
    @Expose
    @SerializedName("eventId") var eventId: Int = 0
    @Expose
    @SerializedName("senderUserId") var senderUserId: Int = 0
    /**
     * Each instance gets its own fresh empty list.
     */
    @Expose
    @SerializedName("lstUserIds") var lstUserIds: MutableList<Int> =mutableListOf()
}
