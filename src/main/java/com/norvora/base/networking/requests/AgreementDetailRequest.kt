/*
 * Carries a user id and an agreement id as user_id and agreement_id. Both stay 0 unless a caller
 * sets them.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AgreementDetailRequest(
    @Expose
    @SerializedName("user_id")
    var userID:Int = 0,

    @Expose
    @SerializedName("agreement_id")
    var agreementId : Int = 0

)
