/*
 * Defines the JSON body for a registration call as a mutable data class that Gson maps to the
 * server's snake_case keys through @SerializedName. Every property has a default, so an instance
 * can be created empty and then filled field by field before it is serialized.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Several Kotlin names differ from their keys. For example, userEmail goes out as email, address
 * as address_line1, and url as branch_io_url. Renaming a property therefore leaves the wire format
 * unchanged, but editing an annotation changes it. Unset strings are sent as empty values and
 * fundingTypeId as 0. carerDisplayName starts as null, so under Gson's default settings it is left
 * out of the JSON.
 */
data class RegisterRequest(


    @SerializedName("email")
    @Expose var userEmail: String = "",

    @SerializedName("password")
    @Expose
    var password: String = "",

    @SerializedName("postal_code")
    @Expose
    var postCode: String = "",

    @SerializedName("post_code_care_seeker")
    @Expose
    var postCodeCareSeeker: String = "",

    @SerializedName("title")
    @Expose
    var title: String = "",

    @SerializedName("first_name")
    @Expose
    var firstName: String = "",

    @SerializedName("last_name")
    @Expose
    var lastName: String = "",


    @SerializedName("carer_display_name")
    @Expose
    var carerDisplayName: String? = null,

    @SerializedName("display_name")
    @Expose
    var displayName: String = "",


    @SerializedName("address_line")
    @Expose
    var addressLine: String = "",

    @SerializedName("address_line1")
    @Expose
    var address: String = "",

    @SerializedName("address_line2")
    @Expose
    var address2: String = "",


    @SerializedName("city")
    @Expose
    var city: String = "",


    @SerializedName("country")
    @Expose
    var country: String = "",

    @SerializedName("mobile")
    @Expose
    var mobile: String = "",

    @SerializedName("referral_code")
    @Expose
    var referralCode: String = "",

    @SerializedName("terms")
    @Expose
    var terms: Boolean = false ,

    @SerializedName("funding_type_id")
    @Expose
    var  fundingTypeId: Int = 0,

    @SerializedName("funding_other_text")
    @Expose
    var fundingOtherText: String? = "",

    @SerializedName("utm_source")
    @Expose
    var source: String = "",


    @SerializedName("utm_campaign")
    @Expose
    var campaign: String  = "",


    @SerializedName("utm_medium")
    @Expose
    var medium: String  ="",

    @SerializedName("branch_io_url")
    @Expose
    var url: String  ="",

    @SerializedName("signup_start_time")
    @Expose
    var signUpStartTime: Double = 0.0
)
