/*
 * Gson request body naming carer types, shift type, user, role, start and a date. whenStart is
 * written under the key when_staart, and unset fields default to 0 or an empty list.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class QCardRequest(
    @SerializedName("carerType")
    @Expose
    var carerType: List<Int> = ArrayList(),

    @SerializedName("shift_type")
    @Expose
    var shiftType: Int = 0,

    @SerializedName("user_id")
    @Expose
    var userId: Int = 0,

    @SerializedName("user_role")
    @Expose
    var userRole: Int = 0,

    @SerializedName("when_staart")
    @Expose
    var whenStart: Int = 0,

    @SerializedName("date")
    @Expose
    var date: Long = 0,

    )
