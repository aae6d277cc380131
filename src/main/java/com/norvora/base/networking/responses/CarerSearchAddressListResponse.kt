/*
 * Gson models for a carer address search reply, with the JSON shaped as {"address_data":
 * {"message", "num_of_addresses", "address_data": [...]}}. The response's payload type is
 * CarerAddress, which wraps AddressData under the outer "address_data" key. AddressData holds a
 * message, a count and the entry list under the same key name one level down. Address is a flat
 * set of postal string fields.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarerSearchAddressListResponse : BaseResponse<CarerSearchAddressListResponse.CarerAddress>(){

    /**
     * Every constructor parameter has a default, so Kotlin emits a no-argument constructor and
     * keys absent from the JSON keep these defaults.
     */
    data class CarerAddress(
        @SerializedName("address_data")
        @Expose
        var addressData : AddressData = AddressData()
    )

    /**
     * Entries use AddressIds from the type-1 response, not Address below; numOfAddresses is read
     * from its own key and is not computed from the list size.
     */
    data class AddressData(
        @SerializedName("message")
        @Expose
        var message: String = "",

        @SerializedName("num_of_addresses")
        @Expose
        val numOfAddresses: Int = 0,

        @SerializedName("address_data")
        @Expose
        val addresses: List<CarerSearchAddressListType1Response.AddressIds> = ArrayList()
    )

    data class Address(
        @SerializedName("addressline1")
        @Expose
        var addressline1: String = "",

        @SerializedName("addressline2")
        @Expose
        var addressline2: String = "",

        @SerializedName("organisation")
        @Expose
        var organisation: String = "",

        @SerializedName("buildingname")
        @Expose
        var buildingName: String = "",

        @SerializedName("summaryline")
        @Expose
        var summaryLine: String = "",

        @SerializedName("dependentlocality")
        @Expose
        var dependentlocality: String = "",

        @SerializedName("premise")
        @Expose
        var premise: String = "",

        @SerializedName("street")
        @Expose
        var street: String = "",

        @SerializedName("posttown")
        @Expose
        var posttown: String = "",

        @SerializedName("county")
        @Expose
        var county: String = "",

        @SerializedName("postcode")
        @Expose
        var postcode: String = "" )
}
