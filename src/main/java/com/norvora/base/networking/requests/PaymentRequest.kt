/*
 * Bundles the user id, a string payment id and an integer shift id into one Gson-serialized body.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PaymentRequest(
    @Expose @SerializedName("user_id")
    var userId: Int = 0,

    @Expose @SerializedName("payment_id")
    var paymentId: String = "",

    @Expose @SerializedName("shift_id")
    var shiftId: Int = 0
){}
