package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Property names can be renamed freely, but each SerializedName key must match the server's JSON
 * exactly, including the differently cased "Covid_Vaccines_Info". Not every UserDetails parameter
 * has a default, so Kotlin generates no no-arg constructor and Gson builds the object without
 * running one. Defaults such as false, "" or ArrayList() are then not applied, and a missing key
 * leaves the JVM default: null, 0 or false. A non-null String property may therefore hold null.
 */
class CarerAppProfileResponse : BaseResponse<CarerAppProfileResponse.CarerProfile>() {

    // A carer's profile fields as sent by the server.
    data class UserDetails(
        @Expose
        @SerializedName("approved_status")
        val approvedStatus: Boolean = false,
        @Expose
        @SerializedName("about")
        val about: About,
        @Expose
        @SerializedName("first_name")
        var firstName: String,
        @Expose
        @SerializedName("last_name")
        var lastName: String,
        @Expose
        @SerializedName("carer_display_name")
        var carerDisplayName: String? = null,
        @Expose
        @SerializedName("dbs_and_or_pvg_number")
        var dbsOrPVGChip: String,
        @Expose
        @SerializedName("date_of_birth")
        var birthDate: Long,
        @Expose
        @SerializedName("mobile_number")
        val mobileNumber: String,
        @Expose
        @SerializedName("account_picture")
        val accountPicture: String,
        @Expose
        @SerializedName("national_insurance_number")
        var nationalInsuranceNumber: String,
        @Expose
        @SerializedName("basic_dbs_number")
        var basicDbsNumber: String,
        @Expose
        @SerializedName("age")
        val age: Int,
        @Expose
        @SerializedName("gender")
        val gender: String,
        @Expose
        @SerializedName("experience")
        val experience: Int,
        @Expose
        @SerializedName("experience_year")
        val experienceYear: String = "",
        @Expose
        @SerializedName("account_address_line1")
        var addressLine1: String,
        @Expose
        @SerializedName("account_address_line2")
        var addressLine2: String,
        @Expose
        @SerializedName("account_postal_code")
        var postalCode: String,
        @Expose
        @SerializedName("account_locality")
        var locality: String,
        @Expose
        @SerializedName("account_country")
        var country: String,
        @Expose
        @SerializedName("account_nationality_code")
        val nationalityCode: String = "",

        @Expose
        @SerializedName("account_nationality")
        val nationality: String = "",
        @Expose
        @SerializedName("account_country_of_residence_code")
        val residenceCode: String = "",
        @Expose
        @SerializedName("account_country_of_residence")
        val residence: String = "",
        @Expose
        @SerializedName("other_language")
        val otherLanguage: String,
        @Expose
        @SerializedName("other_hobbies_and_interest")
        val otherHobbies: String,
        @Expose
        @SerializedName("email")
        var email: String,
        @Expose
        @SerializedName("Covid_Vaccines_Info")
        var covidVaccineInfo: List<CovidVaccineInfo> = ArrayList()
    )

}
