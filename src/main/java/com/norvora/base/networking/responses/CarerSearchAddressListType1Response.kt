/*
 * Gson models for a carer address search reply: the payload holds an object under "id", which
 * holds a count and, again under "id", the list of address records.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * BaseResponse carries CarerAddressIds as its typed payload, and the nesting below mirrors the
 * JSON.
 */
class CarerSearchAddressListType1Response : com.norvora.base.networking.responses.BaseResponse<CarerSearchAddressListType1Response.CarerAddressIds>() {

    /**
     * Every parameter has a default, so Kotlin emits a no-argument constructor and a key absent
     * from the JSON keeps its default.
     */
    data class CarerAddressIds(
        @Expose
        @SerializedName("id") val ids: CarerAddress = CarerAddress(),
        @Expose
        @SerializedName("message") var message: String = ""
    )

    /**
     * numOfIds is kept as sent; nothing here ties it to the size of addresses.
     */
    data class CarerAddress(
        @Expose
        @SerializedName("num_of_ids") val numOfIds: Int = 0,
        @Expose
        @SerializedName("id") val addresses: List<AddressIds> = arrayListOf()

    )

    /**
     * Kotlin names such as summaryLine differ from the JSON keys, which only SerializedName links.
     */
    data class AddressIds(
        @Expose
        @SerializedName("addressline1") var addressline1: String = "",
        @Expose
        @SerializedName("addressline2") var addressline2: String = "",
        @Expose
        @SerializedName("id") var id: String = "",
        @Expose
        @SerializedName("type") var type: String = "",
        @Expose
        @SerializedName("summaryline") var summaryLine: String = "",
        @Expose
        @SerializedName("locationsummary") var locationsummary: String = "",
        @Expose
        @SerializedName("count") var count: Int = 0,
        @Expose
        @SerializedName("organisation") var organisation: String = "",
        @Expose
        @SerializedName("buildingname") var buildingName: String = "",
        @Expose
        @SerializedName("dependentlocality") var dependentlocality: String = "",
        @Expose
        @SerializedName("premise") var premise: String = "",
        @Expose
        @SerializedName("street") var street: String = "",
        @Expose
        @SerializedName("posttown") var posttown: String = "",
        @Expose
        @SerializedName("county") var county: String = "",
        @Expose
        @SerializedName("postcode") var postcode: String = ""
    )
}
