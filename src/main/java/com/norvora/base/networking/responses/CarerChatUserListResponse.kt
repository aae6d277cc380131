/*
 * Describes, for Gson, the JSON of a paged chat user list: a result with paging fields and a list
 * of users, each carrying a thread id and unread count.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Fixes ChatHistoryResult as the type argument of BaseResponse.
 */
class CarerChatUserListResponse : BaseResponse<CarerChatUserListResponse.ChatHistoryResult>() {

    /**
     * Every parameter has a default, so Kotlin emits a no-argument constructor and keys missing
     * from the JSON keep these defaults.
     */
    data class ChatHistoryResult(
        @Expose @SerializedName("message") val message: String = "",
        @Expose @SerializedName("offset") var offset: Int = 0,
        @Expose @SerializedName("user_id") val userid: Int = 0,
        @Expose @SerializedName("is_last_row") var isLastRow: Boolean = false,
        @Expose @SerializedName("offset_row") var offsetRow: Int = 0,
        @Expose @SerializedName("users") val users: List<User> = arrayListOf()
    )

    /**
     * The JSON key display_name fills clientDisplayName.
     */
    data class User(
        @Expose @SerializedName("id") val id: Int = 0,
        @Expose @SerializedName("locality") val locality: String = "",
        @Expose @SerializedName("name") val name: String = "",
        @Expose @SerializedName("display_name") var clientDisplayName: String = "",
        @Expose @SerializedName("account_country") val accountCountry: String = "",
        @Expose @SerializedName("account_picture") val accountPicture: String = "",
        @Expose @SerializedName("thread_id") val threadId: Int = 0,
        @Expose @SerializedName("unread_count") val unreadCount: Int = 0
    )

}
