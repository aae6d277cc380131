/*
 * Gson body for a paged, searchable user list: a user id, an offset and search text, defaulting to
 * 0 and an empty string.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChatUserListRequest(
    @Expose
    @SerializedName("user_id") var userId: Int = 0,
    @Expose
    @SerializedName("offset") var offset: Int = 0,
    @Expose
    @SerializedName("search") var search: String = "",
    )
