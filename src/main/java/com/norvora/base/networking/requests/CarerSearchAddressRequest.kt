/*
 * Packs an input string, an id string and an integer step into an object that Gson writes as JSON.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All three properties are mutable, with empty or zero defaults.
 */
data class CarerSearchAddressRequest(
    @Expose
    @SerializedName("input")
    var input: String = "",
    @Expose
    @SerializedName("id")
    var id: String = "",
    @Expose
    @SerializedName("step")
    var step: Int = 0
)
