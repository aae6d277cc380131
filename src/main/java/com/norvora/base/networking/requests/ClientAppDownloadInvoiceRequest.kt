/*
 * Request body for an invoice download, naming the user and the shift, with a flag marking a
 * client-fee invoice; all three default to zero or false.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ClientAppDownloadInvoiceRequest(@SerializedName("user_id")
                          @Expose var userId: Int = 0,
                          @SerializedName("shift_id")
                          @Expose var shiftId:Int=0,
                          @SerializedName("is_client_fee_invoice")
                          @Expose var isClientFeeInvoice:Boolean=false,)
