/*
 * Gson-serialized fields pairing a user id with a shift id.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Both ids have no defaults, so callers must supply them.
 */
data class CarerShiftInvoiceDetailsRequest (
    @Expose @SerializedName("user_id")
    val userId : Int,
    @Expose @SerializedName("shift_id")
    val shiftId : Int
)
