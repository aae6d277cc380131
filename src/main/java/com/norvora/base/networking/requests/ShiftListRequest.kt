/*
 * Requests a paged, searchable list of shifts for one user, optionally narrowed to an agreement
 * and extra filters.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Left null, agreementId and additionalFilters are dropped from the output unless Gson serializes
 * nulls.
 */
data class ShiftListRequest(
    @Expose @SerializedName("user_id")
    var userId: Int = 0,
    @Expose @SerializedName("offset")
    var offset: Int = 0,
    @Expose @SerializedName("search")
    var search: String = "",
    @Expose @SerializedName("agreement_id")
    var agreementId: Int? = 0,
    @Expose @SerializedName("additional_filters")
    var additionalFilters: AdditionalFilter? = null
)
