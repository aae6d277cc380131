/*
 * Holds invoice filter values for Gson. Zero and empty-string defaults are written out as values,
 * not left out of the JSON.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AdditionalFilter(
    @Expose
    @SerializedName("invoice_status")
    var status:Int=0,

    @Expose
    @SerializedName("carer_id")
    var carerId :Int=0,

    @Expose
    @SerializedName("invoice_number")
    var invoiceNumber:String=""
)
