/*
 * Collects care request answers as mutable properties: two dates as Long, care type, start choice
 * and two postcodes.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TUYNTitleRequest {
    @Expose
    @SerializedName("fixed_end_care_date")
    var fixedEndCareDate: Long = 0L
    /**
     * isTheCare is an Int flag that starts at 0.
     */
    @Expose
    @SerializedName("is_the_care")
    var isTheCare = 0
    @Expose
    @SerializedName("start_to_care_date")
    var startToCareDate: Long = 0L
    @Expose
    @SerializedName("what_type_of_care_do_you_require")
    var typeOfCare = ""
    @Expose
    @SerializedName("care_to_start_care")
    var careToStartCare = ""
    /**
     * postCode and client_address_postcode are separate keys, so filling one leaves the other as
     * an empty string.
     */
    @Expose
    @SerializedName("post_code_of_care_recipient")
    var postCode = ""
    @Expose
    @SerializedName("client_address_postcode")
    var client_address_postcode: String = ""
}
