/*
 * Wraps ErrorLog entries in one request body, sent under the errors key.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ReportFailureAPIListRequest(
    @SerializedName("errors")
    @Expose
    var errors:List<ErrorLog> = ArrayList()
)
