/*
 * Gson writes userId as user_id and personid under the key personid; both default to 0.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CancelBuddyRequest(
    @SerializedName("user_id") @Expose var userId: Int=0,
    @SerializedName("personid") @Expose var personid: Int=0
)
