/*
 * Wraps a job share setting payload in BaseResponse, typed by the nested JobShareSetting.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class JobShareSettingResponse : BaseResponse<JobShareSettingResponse.JobShareSetting>() {
    /**
     * message has no default value, unlike isShowAvailabilityPopup, which defaults to false.
     */
    data class JobShareSetting(
        @Expose
        @SerializedName("message")
        val message: String,

        @Expose
        @SerializedName("is_show_availability_popup")
        val isShowAvailabilityPopup: Boolean = false
    )
}
