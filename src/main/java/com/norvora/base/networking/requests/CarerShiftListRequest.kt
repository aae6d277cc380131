package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Carer shift list endpoint.
 */
data class CarerShiftListRequest (
    @Expose @SerializedName("user_id")
    var userId : Int = 0,
    @Expose @SerializedName("offset")
    var offset : Int = 0,
    @Expose @SerializedName("search")
    var search : String = "",

    @Expose @SerializedName("agreement_id")
    var agreementId : Int? = 0,
    @Expose @SerializedName("additional_filters")
    var additionalFilters : CarerAdditionalFilter? = null
)
