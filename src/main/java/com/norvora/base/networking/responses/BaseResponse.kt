/*
 * Generic reply envelope whose subclasses fix T to a payload type, alongside shared status fields.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class BaseResponse<T> {

    @SerializedName("data")
    @Expose
    var data: T? = null

    @SerializedName("status")
    @Expose
    var status: Boolean = false

    @SerializedName("is_last_row")
    @Expose
    var isLastRow: Boolean = false

    /**
     * Maps the top-level message key, which is separate from any message field inside the payload
     * classes.
     */
    @SerializedName("message")
    @Expose
    var defaultMessage: String = ""

    @SerializedName("status_code")
    @Expose
    var statusCode: Int = 0
}
