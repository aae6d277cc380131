/*
 * Gson request body saving notification preferences: a user, the device token and the sections
 * reused from the preference response type.
 */
package com.norvora.base.networking.requests

import com.norvora.base.networking.responses.ClientGetPreferenceNotificationResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only deviceToken lacks a default, so it must be given; sections starts as an empty list.
 */
data class ClientNotificationSaveRequest(
        @SerializedName("user_id")
        @Expose
        val userId: Int = 0,
        @SerializedName("device_token")
        @Expose
        val deviceToken: String,
        @SerializedName("sections")
        @Expose
        val sections: List<ClientGetPreferenceNotificationResponse.Section> = ArrayList()
)
