/*
 * Gson request body for a user's consent flag, sent as is_user_consent_added; it defaults to true,
 * so building it without that argument reports consent.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserConsentRequest(@SerializedName("user_id")
                              @Expose
                              var userId: Int = 0,

                              @SerializedName("is_user_consent_added")
                              @Expose
                              var isUserConsentGiven: Boolean = true)
