/*
 * A plain class with mutable properties, so callers set the user id, authority id and integer
 * approval status after construction.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AuthorityStatusUpdateRequest {
    @SerializedName("user_id") @Expose
    var userId: Int=0
    @SerializedName("authority_id") @Expose
    var authorityId: Int=0
    @SerializedName("authority_approval_status") @Expose
    var authorityApproveStatus: Int=0
}
