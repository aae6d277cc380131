/*
 * Maps a chat thread reply from JSON onto Kotlin objects with Gson, using the capitalised key
 * names given in each SerializedName. ChatThreadResult is passed as BaseResponse's type argument,
 * and it nests lists of ChatUserDetail and ChatMessage for the thread's users and messages.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChatThreadResponse :
    BaseResponse<ChatThreadResponse.ChatThreadResult>() {

    /**
     * GroupName and EventId are typed Any, so Gson fills them with whatever JSON type arrives. For
     * example, a number comes back as a Double and an object as a map, so callers must check the
     * runtime type before use.
     */
    data class ChatThreadResult(
        @Expose
        @SerializedName("GroupId")
        var groupId: String = "",
        @Expose
        @SerializedName("GroupName")
        var groupName: Any = "",
        @Expose
        @SerializedName("EventId")
        var eventId: Any = "",
        @Expose
        @SerializedName("CreatedDate")
        var createdDate: String = "",
        @Expose
        @SerializedName("CreatedDateUnixtimeStamp")
        var createdDateUnixtimeStamp: Double = 0.0,
        @Expose
        @SerializedName("LastUpdatedDate")
        var lastUpdatedDate: String = "",
        @Expose
        @SerializedName("ChatType")
        var chatType: Int = 0,
        @Expose
        @SerializedName("LastSeenMessageTime")
        var lastSeenMessageTime: Int = 0,
        @Expose
        @SerializedName("TotalChatMessageCount")
        var totalChatMessageCount: Int = 0,
        @Expose
        @SerializedName("LstUserDetails")
        var lstUserDetails: MutableList<ChatUserDetail> = arrayListOf(),
        @Expose
        @SerializedName("LstChatMessageDetails")
        var lstChatMessageDetails: MutableList<ChatMessage> = arrayListOf(),
    )

}
