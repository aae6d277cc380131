/*
 * Invoice filter values: status goes out as invoice_status, clientId as client_id and
 * invoiceNumber as invoice_number; defaults are 0 and empty.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CarerAdditionalFilter(
      @SerializedName("invoice_status") @Expose var status: Int=0,
    @SerializedName("client_id") @Expose var clientId: Int=0,
    @SerializedName("invoice_number") @Expose var invoiceNumber: String="")
