/*
 * Gson request body pairing a user id with an agreement id, both integers that default to 0.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DownloadAgreementRequest (

        @Expose
        @SerializedName("user_id")
        var userId: Int = 0,

        @Expose
        @SerializedName("agreement_id")
        var agreementId: Int = 0

)
