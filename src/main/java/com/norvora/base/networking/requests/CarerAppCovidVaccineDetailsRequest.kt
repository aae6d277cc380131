/*
 * Bundles a user id with a list of CovidVaccineInfo entries for Gson to serialize.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarerAppCovidVaccineDetailsRequest {

    @SerializedName("user_id")
    @Expose
    var userId: Int = 0

    /**
     * This key starts with a capital letter, unlike the others. The empty default serializes as
     * [].
     */
    @SerializedName("Covid_Vaccines_Info")
    @Expose
    var covidVaccineInfo: List<CovidVaccineInfo> = ArrayList()

}
