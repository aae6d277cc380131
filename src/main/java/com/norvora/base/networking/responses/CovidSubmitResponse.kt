/*
 * Describes the payload of a COVID submit reply: a message and a list of vaccine entries that
 * reuses the entry type from CarerAppProfileResponse.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CovidSubmitResponse: BaseResponse<CovidSubmitResponse.CovidResponse>() {
    data class CovidResponse(
        @Expose
        @SerializedName("message")
        val message: String = "",
        @Expose
        @SerializedName("vaccine_data")
        val covidVaccineInfo: List<CarerAppProfileResponse.CovidVaccineInfo> = arrayListOf(),
    )
}
