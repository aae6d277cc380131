/*
 * Gson request body describing one kind of care offered: two decimal rates, a shift type code and
 * a true/false flag.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProvidedCareDetails {

    @SerializedName("rate_first")
    @Expose
    var rateFirst: Double = 0.0

    @SerializedName("rate_second")
    @Expose
    var rateSecond: Double = 0.0

    /**
     * Sent under the capitalised key ShiftType, while the rates use snake_case keys.
     */
    @SerializedName("ShiftType")
    @Expose
    var shiftType: Int = 0

    @SerializedName("value")
    @Expose
    var value: Boolean = false
}
