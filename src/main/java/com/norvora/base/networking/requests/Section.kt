/*
 * Holds one notification preference section under camelCase JSON keys: its id, name, key and
 * timezone, an on/off status, a time window, and nested expandable rows.
 */
package com.norvora.base.networking.requests

import com.norvora.base.networking.responses.CarerGetPreferenceNotificationResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only notificationStatus, startTime and endTime are var, so these three can be changed in place
 * while the rest stay fixed after construction.
 */
data class Section(
    @Expose
    @SerializedName("sectionId")
    val sectionId: Int = 0,
    @Expose
    @SerializedName("sectionName")
    val sectionName: String = "",
    @Expose
    @SerializedName("sectionKey")
    val sectionKey: String = "",
    @Expose
    @SerializedName("userTimezone")
    val userTimezone: String = "",
    @Expose
    @SerializedName("notificationStatus")
    var notificationStatus: Boolean = false,
    @Expose
    @SerializedName("startTime")
    var startTime: Long = 0,
    @Expose
    @SerializedName("endTime")
    var endTime: Long = 0,
    @Expose
    @SerializedName("expandRows")
    val expandRows: List<CarerGetPreferenceNotificationResponse.ExpandSection> = ArrayList()
)
