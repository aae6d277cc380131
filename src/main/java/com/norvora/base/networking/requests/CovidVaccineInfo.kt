/*
 * Holds a COVID vaccine record sent through Gson: whether the person is vaccinated, the vaccine
 * date, and a proof image as a Base64 string with its MIME type.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CovidVaccineInfo(
    @Expose
    @SerializedName("is_covid_vaccine")
    var isCovidVaccine: Boolean = false,

    @Expose
    @SerializedName("covid_vaccine_date")
    var covidVaccineDate: Long = -1L,

    @Expose
    @SerializedName("file_mime")
    var fileMime: String = "",

    @Expose
    @SerializedName("covid_vaccine_proof_base64")
    var covidVAccineProofImage: String = "",

    @Expose
    @SerializedName("isimageUpload")
    var isImageUploded: Boolean = false,

    var local_file_path: String = ""

)
