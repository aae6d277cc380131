/*
 * Holds the JSON body for adding or editing an agreement as a Gson-mapped data class. Each
 * property is written under its SerializedName key, and Expose keeps it when Gson drops fields
 * without that annotation. Every property is a var with a default, so an empty instance can be
 * filled in field by field.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Ids default to 0, shiftType defaults to 1, and both lists start empty and mutable. is_care is an
 * Int sent as is_the_care, and yourLastName goes out as last_name.
 */
data class AddEditAgreementRequest(
    @SerializedName("user_id")
    @Expose
    var userId: Int = 0,
    @SerializedName("agreement_id")
    @Expose
    var agreementId: Int = 0,
    @SerializedName("client_id")
    @Expose
    var clientId: Int = 0,
    @SerializedName("is_the_care")
    @Expose
    var is_care: Int = 0,
    @SerializedName("first_name")
    @Expose
    var firstName: String = "",
    @SerializedName("last_name")
    @Expose
    var yourLastName: String = "",
    @SerializedName("postcode")
    @Expose
    var postcode: String = "",
    @SerializedName("street_address")
    @Expose
    var streetAddress: String = "",
    @SerializedName("street_address2")
    @Expose
    var streetAddress2: String = "",
    @SerializedName("city")
    @Expose
    var city: String = "",
    @SerializedName("country")
    @Expose
    var country: String = "",
    @SerializedName("other_responsibilities")
    @Expose
    var responsibility: String = "",
    @SerializedName("description_of_services")
    @Expose
    var descriptionOfService: String = "",
    @SerializedName("shift_type")
    @Expose
    var shiftType: Int = 1,
    @SerializedName("my_responsibility")
    @Expose
    var myResponsibility: MutableList<Int> = mutableListOf(),
    @SerializedName("health_care_procedures")
    @Expose
    var healthCareProcedures: MutableList<Int> = mutableListOf()
)
