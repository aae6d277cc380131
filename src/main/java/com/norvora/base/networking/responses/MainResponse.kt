/*
 * Generic reply envelope where data is typed Any, so Gson turns a nested JSON object into a map
 * and numbers into Double.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The no-arg constructor lets Gson keep these initial values for absent keys.
 */
class MainResponse() {

    @SerializedName("data")
    @Expose(serialize = true, deserialize = true)
    var data: Any?=null

    @SerializedName("status")
    @Expose(serialize = true, deserialize = true)
    var status: Boolean =false

    @SerializedName("status_code")
    @Expose(serialize = true, deserialize = true)
    var statusCode: Int =0

    @SerializedName("message")
    @Expose(serialize = true, deserialize = true)
    var defaultMessage: String=""

}
