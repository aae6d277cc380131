/*
 * Describes the payload of a countries-list reply for Gson: a message plus two lists, countries
 * and nationalities, whose entries share one value-and-title shape.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CountriesListResponse: BaseResponse<CountriesListResponse.CountriesList>() {
    data class CountriesList(
        @Expose @SerializedName("message")  val message:String="",
        @Expose @SerializedName("countries")  val countries:MutableList<CountryList> = arrayListOf(),
        @Expose @SerializedName("nationalities")  val nationalities:MutableList<CountryList> = arrayListOf(),
    )
    /**
     * One list entry; value and title are non-null and have no defaults, unlike the fields of
     * CountriesList.
     */
    data class CountryList(
        @Expose @SerializedName("value")  val value:String,
        @Expose @SerializedName("title")  val title:String
    )
}
