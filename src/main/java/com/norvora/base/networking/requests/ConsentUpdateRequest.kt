/*
 * Sends one user's consent choice as JSON, writing isConsentGiven as agree_consent, which defaults
 * to false.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ConsentUpdateRequest(
    @SerializedName("user_id") @Expose var userId: Int = 0,
    @SerializedName("agree_consent") @Expose var isConsentGiven: Boolean = false
)
