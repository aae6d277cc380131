/*
 * Describes the JSON shape of a notification-preferences result, which Gson fills through
 * BaseResponse: one NotificationResult holds a user id, a device token and a list of Sections, and
 * each Section nests its own list of ExpandSection rows. Every class has defaults for all of its
 * properties, so Kotlin gives it a no-arg constructor and any key missing from the JSON keeps its
 * default.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The payload type is nullable, so callers must allow for a response that carries no result.
 */
class ClientGetPreferenceNotificationResponse: BaseResponse<ClientGetPreferenceNotificationResponse.NotificationResult?>() {

    data class NotificationResult(
        @SerializedName("user_id")
        @Expose
        val userId: Int = 0,

        @SerializedName("device_token")
        @Expose
        val deviceToken: String = "",

        @SerializedName("sections")
        @Expose
        val sections: MutableList<Section> = ArrayList()
    )

    data class Section(
        @SerializedName("sectionId")
        @Expose
        val sectionId: Int = 0,

        @SerializedName("is_enable")
        @Expose
        val isEnable: Boolean = true,

        @SerializedName("sectionName")
        @Expose
        val sectionName: String = "",

        @SerializedName("sectionKey")
        @Expose
        val sectionKey: String = "",

        @SerializedName("userTimezone")
        @Expose
        val userTimezone: String = "",

        @SerializedName("notificationStatus")
        @Expose
        var notificationStatus: Boolean = false,

        @SerializedName("startTime")
        @Expose
        var startTime: Long = 0L,

        @SerializedName("endTime")
        @Expose
        var endTime: Long = 0L,

        @SerializedName("expandRows")
        @Expose
        val expandRows: MutableList<ExpandSection> = ArrayList(),

        var isSwitchEnable: Boolean = true
    )

    /**
     * notificationStatus is a var, so a parsed row can be toggled in place without copying the
     * data class.
     */
    data class ExpandSection (
        @SerializedName("sectionKey")
        @Expose
        val sectionKey: String = "",

        @SerializedName("rowId")
        @Expose
        val rowId: Int = 0,

        @SerializedName("is_enable")
        @Expose
        val isEnable: Boolean = true,

        @SerializedName("notificationName")
        @Expose
        val notificationName: String = "",

        @SerializedName("rowType")
        @Expose
        val rowType: String = "",

        @SerializedName("notificationStatus")
        @Expose
        var notificationStatus: Boolean = false
    )
}
