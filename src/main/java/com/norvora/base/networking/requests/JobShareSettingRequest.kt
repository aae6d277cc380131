/*
 * Pairs a user id with a nullable flag for the availability popup, which Gson writes under the
 * keys shown.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class JobShareSettingRequest(

    @Expose
    @SerializedName("user_id")
    var userId: Int = 0,

    @Expose
    @SerializedName("is_show_availability_popup")
    val isShowAvailabilityPopup: Boolean? = null
)
