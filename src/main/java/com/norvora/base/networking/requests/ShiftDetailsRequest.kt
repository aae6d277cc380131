/*
 * Names one shift for one user in a details request; both ids are required and read-only.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ShiftDetailsRequest(
    @Expose @SerializedName("user_id")
    val userId: Int,
    @Expose @SerializedName("shift_id")
    val shiftId: Int
)
