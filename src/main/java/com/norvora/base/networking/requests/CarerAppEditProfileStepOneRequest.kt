/*
 * Holds the personal and address fields for a profile edit as mutable properties. Each property is
 * bound to the snake_case JSON key Gson reads and writes.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarerAppEditProfileStepOneRequest {

    @SerializedName("step")
    @Expose
    var step: Int = 0

    @SerializedName("user_id")
    @Expose
    var userId: Int = 0

    @SerializedName("first_name")
    @Expose
    var firstName: String = ""

    @SerializedName("last_name")
    @Expose
    var lastName: String = ""

    /**
     * This is the only nullable field. Gson skips null values by default, so the key is left out
     * until it is set, while the other strings go out as empty text.
     */
    @SerializedName("carer_display_name")
    @Expose
    var carerDisplayName: String? = null

    @SerializedName("mobile")
    @Expose
    var mobile: String = ""

    @SerializedName("address_1")
    @Expose
    var addressLineOne: String = ""

    @SerializedName("address_2")
    @Expose
    var addressLineTwo: String = ""

    @SerializedName("postal_code")
    @Expose
    var postalCode: String = ""

    @SerializedName("city")
    @Expose
    var city: String = ""

    @SerializedName("country")
    @Expose
    var country: String = ""

    @SerializedName("nationality")
    @Expose
    var nationality: String = ""

    /**
     * The property name residence differs from its JSON key country_of_residence, which is
     * separate from the country key above.
     */
    @SerializedName("country_of_residence")
    @Expose
    var residence: String = ""

}
