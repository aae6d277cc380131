/*
 * Carries a user ID and the carer's latitude and longitude as JSON numbers. The data class gives
 * value equality, and each field defaults to zero.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EmergencyRequest(
        @SerializedName("user_id")
        @Expose
        var userId: Int=0,
        @SerializedName("carer_lat")
        @Expose
        var carer_lat: Double=0.0,
        @SerializedName("carer_long")
        @Expose
        var carer_long: Double=0.0
)
