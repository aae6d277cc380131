/*
 * Describes the JSON shape of a carer's KYC lookup response so Gson can map it. The outer class
 * plugs FindCarersResult into BaseResponse as its payload type, and that result nests one
 * PersonalDetails and one BankDetails object. Each property's SerializedName gives the JSON key it
 * is read from.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarerKYCDataResponse: BaseResponse<CarerKYCDataResponse.FindCarersResult>() {
    /**
     * The zero defaults take effect only when this class is built in Kotlin code, because Gson
     * fills fields by reflection instead of calling this constructor.
     */
    data class FindCarersResult(
        @Expose
        @SerializedName("user_id")
        val userId: Int =0,
        @Expose
        @SerializedName("mango_id")
        val mangoId: Long =0,
        @Expose
        @SerializedName("kyc_status")
        val KYCStatus: Int =0,
        @Expose
        @SerializedName("personal_details")
        val personalDetails: PersonalDetails,
        @Expose
        @SerializedName("bank_details")
        val bankDetails: BankDetails,

        )

    /**
     * Holds the carer's identity and postal address, all as strings except birthdate, which is
     * read as a number.
     */
    data class PersonalDetails(

        @Expose
        @SerializedName("account_type")
        val accounType: String ="",
        @Expose
        @SerializedName("first_name")
        val firstName: String,
        @Expose
        @SerializedName("last_name")
        val lastName: String,
        @Expose
        @SerializedName("birthdate")
        val birthdate: Long,
        @Expose
        @SerializedName("email")
        val email: String,
        @Expose
        @SerializedName("address1")
        val address1: String,
        @Expose
        @SerializedName("address2")
        val address2: String,
        @Expose
        @SerializedName("city")
        val city: String,
        @Expose
        @SerializedName("postcode")
        val postcode: String,
        @Expose
        @SerializedName("country")
        val country: String,
        @Expose
        @SerializedName("country_of_residence")
        val countryOfResidence: String,
        @Expose
        @SerializedName("nationality")
        val nationality: String,


        )
    /**
     * Only the type name has a default here; the other three bank fields must be passed when built
     * in code.
     */
    data class BankDetails(
        @Expose
        @SerializedName("bank_type_name")
        val accountTypeName: String ="",
        @Expose
        @SerializedName("account_number")
        val accountNumber: String,
        @Expose
        @SerializedName("acount_holder_name")
        val accountHolderName: String,
        @Expose
        @SerializedName("sortcode")
        val sortcode: String,


        )
}
