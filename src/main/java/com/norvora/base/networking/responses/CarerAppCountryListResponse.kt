/*
 * Models a dropdown response as Gson reads it from JSON. DropdownList carries a type, a message
 * and two lists of value/title pairs, read from values and nationalities, and is the type argument
 * of BaseResponse.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarerAppCountryListResponse : BaseResponse<CarerAppCountryListResponse.DropdownList>() {
    data class DropdownList(
        @Expose @SerializedName("type") val type: Int = 0,
        @Expose @SerializedName("message") val message: String,
        @Expose @SerializedName("values") val values: MutableList<Values?> = mutableListOf(),
        @Expose @SerializedName("nationalities") val nationality: MutableList<Values?> = mutableListOf(),
    )

    /**
     * Neither field has a default, so code that builds a Values directly must pass both.
     */
    data class Values(
        @Expose @SerializedName("value") var value: String,
        @Expose @SerializedName("title") var title: String,
    )
}
