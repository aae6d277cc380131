/*
 * Pairs a user id with an agreement id as integers for Gson to serialize, with both defaulting to
 * zero.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CarerAppAgreementDetailRequest(@SerializedName("user_id") @Expose var userId : Int = 0,
                                      @SerializedName("agreement_id") @Expose var agreementId : Int = 0)
