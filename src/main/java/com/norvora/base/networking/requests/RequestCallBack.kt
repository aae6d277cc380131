/*
 * Holds a callback request's user, contact, care type, referral code and postcode, each mapped by
 * @SerializedName to a snake_case JSON key.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so an empty instance can be filled in field by field; care_type is
 * the only nullable one.
 */
data class RequestCallBack(
    @Expose
    @SerializedName("user_id")
    var userId: Int = 0,
    @Expose
    @SerializedName("first_name")
    var first_name: String = "",
    @Expose
    @SerializedName("last_name")
    var last_name: String = "",
    @Expose
    @SerializedName("email")
    var email: String = "",
    @Expose
    @SerializedName("mobile_number")
    var mobile_number: String = "",
    @Expose
    @SerializedName("care_type")
    var care_type: Int? = 0,
    @Expose
    @SerializedName("agent_referral_code")
    var agent_referral_code: String = "",
    @Expose
    @SerializedName("postcode_care_required")
    var postcode_care_required: String = ""
)
