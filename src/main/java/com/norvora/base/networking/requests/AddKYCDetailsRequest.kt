/*
 * Builds the JSON body for a KYC submission: a user id plus nested personal and bank sections,
 * which Gson writes as JSON objects under the keys given in @SerializedName. A caller creates an
 * instance with its defaults, sets the properties, and then passes it to Gson.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddKYCDetailsRequest {
    @Expose
    @SerializedName("user_id")
    var userId = 0

    /**
     * Starts as an empty PersonalInfo and cannot be null, so personal_detail is always written as
     * an object.
     */
    @Expose
    @SerializedName("personal_detail")
     var personalDetails = PersonalInfo()


    @Expose
    @SerializedName("bank_details")
     var bankDetails = BankDetails()


    /**
     * Every parameter has a default, so Kotlin also generates a no-argument constructor. birthDate
     * is written as a Long number, not as a date string.
     */
    data class PersonalInfo(
        @Expose
        @SerializedName("type_Card")
         var type_Card:String = "",

        @Expose
        @SerializedName("first_name")
         var  firstName:String = "",

        @Expose
        @SerializedName("last_name")
         var  lastName:String = "",
        @Expose
        @SerializedName("birthdate")
         var  birthDate:Long = 0,

        @Expose
        @SerializedName("email")
         var  email:String = "",

        @Expose
        @SerializedName("leagal_entity_type")
         var  legalEntityType:Int = 0,

        @Expose
        @SerializedName("address1")
         var  address1:String = "",
        @Expose
        @SerializedName("address2")
         var  address2:String = "",

        @Expose
        @SerializedName("city")
         var  city:String = "",
        @Expose
        @SerializedName("region")
         var  region:String = "",

        @Expose
        @SerializedName("postcode")
         var  postcode:String = "",
        @Expose
        @SerializedName("country")
         var  country:String = "",
        @Expose
        @SerializedName("nationality")
         var  nationality:String = ""
    )


    /**
     * Unset fields stay empty strings, which Gson writes as "" rather than leaving them out.
     */
    data class BankDetails(

        @Expose
        @SerializedName("bank_type")
         var bankType:String = "",

        @Expose
        @SerializedName("acount_holder_name")
         var acountHolderName:String = "",

        @Expose
        @SerializedName("account_number")
         var accountNumber:String = "",

        @Expose
        @SerializedName("sortcode")
         var sortCode:String = ""
    )
}
