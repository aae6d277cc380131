/*
 * Maps the server's app version reply onto ApplicationVersion, binding each property by its
 * SerializedName key through Gson.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Sets the type argument of BaseResponse to the nested ApplicationVersion class.
 */
class SendAppVersionResponse : BaseResponse<SendAppVersionResponse.ApplicationVersion>() {

    /**
     * Message and title have no defaults, so Kotlin generates no no-argument constructor, and Gson
     * builds the object without one; keys absent from the JSON are then not filled from the
     * defaults shown here.
     */
    data class ApplicationVersion(

        @Expose
        @SerializedName("user_id")
        var userId: Int = 0,

        @Expose
        @SerializedName("device_token")
        var deviceToken: String = "",

        @Expose
        @SerializedName("device_info")
        var deviceInfo: String = "",

        @Expose
        @SerializedName("os_version")
        var osVersion: String = "",

        @Expose
        @SerializedName("app_version")
        var appVersion: Float = 0.0f,

        @Expose
        @SerializedName("is_froce_update")
        var isForceUpdate: Boolean = false,

        @Expose
        @SerializedName("is_consent_added")
        var isConsentGiven: Boolean = false,

        @Expose
        @SerializedName("is_show_update_availability")
        var isShowUpdateAvailability: Boolean = false,

        @Expose
        @SerializedName("message")
        val message: String,

        @Expose
        @SerializedName("title")
        val title: String,

        @Expose
        @SerializedName("is_emergency_contact_marked")
        var isEmergencyContactMarked: Boolean = false
    )
}
