/*
 * The same user id, offset and search fields as AgreementListRequest, without a role, each
 * defaulting to 0 or empty.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CarerAgreementListRequest(
    @SerializedName("user_id") @Expose var userId: Int=0,
    @SerializedName("offset") @Expose var offset: Int=0,
    @SerializedName("search") @Expose var search: String=""
)
