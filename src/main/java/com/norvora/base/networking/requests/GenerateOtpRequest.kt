/*
 * Bundles a user id, email and phone numbers, first and last names, a care-seeker post code and a
 * funding choice into a flat object. Gson writes it as JSON under the snake_case keys given by
 * @SerializedName.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GenerateOtpRequest {

    @Expose
    @SerializedName("user_id")
    var userId: Int = 0

    @Expose
    @SerializedName("email")
    var email: String = ""

    @Expose
    @SerializedName("mobile_number")
    var mobileNumber: String = ""

    @Expose
    @SerializedName("first_name")
    var firstName: String = ""

    @Expose
    @SerializedName("last_name")
    var lastName: String = ""

    /**
     * This is separate from mobileNumber, and both are sent, each empty unless set.
     */
    @Expose
    @SerializedName("mobile")
    var mobile: String = ""

    @Expose
    @SerializedName("post_code_care_seeker")
    var postCodeSareSeeker: String = ""

    @Expose
    @SerializedName("funding_type_id")
    var fundingTypeId: Int = 0

    @Expose
    @SerializedName("funding_other_text")
    var fundingOtherText: String = ""
}
