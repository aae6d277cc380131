/*
 * Gson models for a carer's notification preferences: the response carries one NotificationResult,
 * which holds a list of Section entries, and each Section holds its own list of ExpandSection
 * rows. Every constructor parameter has a default, so Kotlin emits a no-argument constructor. Gson
 * can then build each object with these defaults and fill in only the keys present in the JSON,
 * leaving absent ones at zero, empty, false or true as declared.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarerGetPreferenceNotificationResponse : BaseResponse<CarerGetPreferenceNotificationResponse.NotificationResult>() {
    data class NotificationResult(
            @Expose @SerializedName("user_id") val userId: Int = 0,
            @Expose @SerializedName("device_token") val deviceToken: String = "",
            @Expose @SerializedName("sections") val sections: List<Section> = arrayListOf()
    )

    data class Section(
            @Expose @SerializedName("sectionId") val sectionId: Int = 0,
            @Expose @SerializedName("is_enable") val isEnable: Boolean = true,
            @Expose @SerializedName("sectionName") val sectionName: String = "",
            @Expose @SerializedName("sectionKey") val sectionKey: String = "",
            @Expose @SerializedName("userTimezone") val userTimezone: String = "",
            @Expose @SerializedName("notificationStatus") var notificationStatus: Boolean = false,
            @Expose @SerializedName("startTime") var startTime: Long = 0,
            @Expose @SerializedName("endTime") var endTime: Long = 0,
            @Expose @SerializedName("expandRows") val expandRows: List<ExpandSection> = arrayListOf(),
            var isSwitchEnable: Boolean = true
    )

    /**
     * notificationStatus is the only mutable field of a row, so a row's status can be updated in
     * place while its other values stay as parsed.
     */
    data class ExpandSection(
            @Expose @SerializedName("sectionKey") val sectionKey: String = "",
            @Expose @SerializedName("rowId") val rowId: Int = 0,
            @Expose @SerializedName("is_enable") val isEnable: Boolean = true,
            @Expose @SerializedName("categoryId") val categoryId: Int = 0,
            @Expose @SerializedName("notificationName") val notificationName: String = "",
            @Expose @SerializedName("rowType") val rowType: String = "",
            @Expose @SerializedName("notificationStatus") var notificationStatus: Boolean = false
    )
}
