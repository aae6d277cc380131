/*
 * Holds a user id, role, offset and search text, which Gson writes under snake_case keys; unset
 * fields serialize as 0 or empty strings.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AgreementListRequest(
    @SerializedName("user_id") @Expose var userId: Int=0,
    @SerializedName("user_role") @Expose var userRole: String="",
    @SerializedName("offset") @Expose var offset: Int=0,
    @SerializedName("search") @Expose var search: String=""
)
