/*
 * Carries a user id, a device token and a list of CarerGetPreferenceNotificationResponse.Section
 * objects, which Gson nests as a JSON array under sections.
 */
package com.norvora.base.networking.requests

import com.norvora.base.networking.responses.CarerGetPreferenceNotificationResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * deviceToken has no default, so every construction must supply it.
 */
data class CarerNotificationSaveRequest(
	@SerializedName("user_id") @Expose val userId: Int = 0,
	@SerializedName("device_token") @Expose val deviceToken: String,
	@SerializedName("sections") @Expose val sections: List<CarerGetPreferenceNotificationResponse.Section> = mutableListOf(),
)
