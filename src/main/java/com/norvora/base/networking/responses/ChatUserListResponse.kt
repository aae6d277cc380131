/*
 * Models the JSON reply listing chat users: Gson maps each key named in @SerializedName onto a
 * ChatHistoryResult holding a list of User entries, and that result is the type parameter of
 * BaseResponse. Every constructor parameter in both data classes has a default, so Kotlin also
 * generates a no-argument constructor, and a key missing from the JSON keeps its declared default.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChatUserListResponse : BaseResponse<ChatUserListResponse.ChatHistoryResult>(){

    /**
     * Holds the users list together with the message, user_id, is_last_row, offset and offset_rows
     * values as the server sends them; the property is spelled userid while its JSON key is
     * user_id.
     */
    data class ChatHistoryResult(
        @Expose
        @SerializedName("message")
        val message: String = "",
        @Expose
        @SerializedName("user_id")
        val userid: Int = 0,
        @Expose
        @SerializedName("users")
        val users: List<User> = ArrayList(),
        @Expose
        @SerializedName("is_last_row")
        val isLastRow: Boolean = false,
        @Expose
        @SerializedName("offset_rows")
        val offsetRow: Int = 0,
        @Expose
        @SerializedName("offset")
        val offset: Int = 0
    )

    /**
     * The five flags are var, so an instance can be changed after parsing; isCarerAvailable and
     * isChatEnabled default to true, the other flags default to false, and carerDisplayName is the
     * only nullable field.
     */
    data class User(
        @Expose
        @SerializedName("carer_display_name")
        val carerDisplayName: String? = null,
        @Expose
        @SerializedName("id")
        val id: Int = 0,
        @Expose
        @SerializedName("is_favourite")
        var isFavourite: Boolean = false,
        @Expose
        @SerializedName("locality")
        val locality: String = "",
        @Expose
        @SerializedName("name")
        val name: String = "",
        @Expose
        @SerializedName("account_country")
        val accountCountry: String = "",
        @Expose
        @SerializedName("account_picture")
        val accountPicture: String = "",
        @Expose
        @SerializedName("thread_id")
        val threadId: Int = 0,
        @Expose
        @SerializedName("unread_count")
        val unreadCount: Int = 0,
        @Expose
        @SerializedName("is_display_covid_badge")
        var isDisplayCovidBadge: Boolean = false,
        @Expose
        @SerializedName("is_admin")
        var isAdmin: Boolean = false,
        @Expose
        @SerializedName("is_carer_available")
        var isCarerAvailable: Boolean = true,
        @Expose
        @SerializedName("is_chat_enabled")
        var isChatEnabled: Boolean = true
    )
}
