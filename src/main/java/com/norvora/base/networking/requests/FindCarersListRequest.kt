/*
 * Describes a carer search that Gson serializes into a JSON body. The top level holds location,
 * user, offset, a free-text search and a job type, plus a nested AdditionalFilters object and an
 * optional list of CarerResponse.ConfigModel entries. @SerializedName fixes each JSON key apart
 * from the Kotlin name, and @Expose keeps the field when Gson is built to skip unexposed fields.
 */
package com.norvora.base.networking.requests

import com.norvora.base.networking.responses.CarerResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FindCarersListRequest {

    @Expose
    @SerializedName("latitude")
    var latitude: Double = 0.0

    @Expose
    @SerializedName("longitude")
    var longitude: Double = 0.0

    @Expose
    @SerializedName("userid")
    var userId: Int = 0

    @Expose
    @SerializedName("offset")
    var offset: Int = 0

    @Expose
    @SerializedName("search_carer")
    var search_carer: String = ""


    @Expose
    @SerializedName("jobtype")
    var jobtype: Int = 0

    /**
     * Must be assigned before Kotlin code reads it, or the getter throws
     * UninitializedPropertyAccessException.
     */
    @Expose
    @SerializedName("additional_filters")
    lateinit var additionalFilters: AdditionalFilters


    /**
     * Unlike the other fields, this is null by default, so it may be left out of the JSON when
     * never set.
     */
    @Expose
    @SerializedName("carer_listing_params")
    var carer_listing_params: List<CarerResponse.ConfigModel>?= null

    data class AdditionalFilters(

        @Expose
        @SerializedName("condition_expertise")
        var conditionExpertise: MutableList<Int> = ArrayList(),

        @Expose
        @SerializedName("required_to_drive")
        var requiredToDrive: Int = 0,

        @Expose
        @SerializedName("required_to_own_car")
        var requiredToOwnCar: Int = 0,

        @Expose
        @SerializedName("languages")
        var languages: List<Int> = ArrayList(),

        @Expose
        @SerializedName("interest_and_hobbies")
        var interestAndHobbies: MutableList<Int> = ArrayList(),

        @Expose
        @SerializedName("gender")
        var gender: MutableList<Int> = ArrayList(),

        @Expose
        @SerializedName("personal_assistant")
        var personalAssistant: Int = 0,

        @Expose
        @SerializedName("is_recommded")
        var is_recommded: Int = 0,

        @Expose
        @SerializedName("show_fully_booked")
        var showFullyBooked: Int = 0,
    )
}
