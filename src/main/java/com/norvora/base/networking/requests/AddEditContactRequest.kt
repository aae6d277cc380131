/*
 * Holds the Gson-mapped JSON body for adding or editing a contact, with each var defaulted so an
 * empty instance can be filled field by field.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * is_emergency_contact is sent as a JSON boolean and defaults to false.
 */
data class AddEditContactRequest(
    @SerializedName("user_id")
    @Expose
    var userId: Int = 0,
    @SerializedName("contact_id")
    @Expose
    var contact_id: Int = 0,
    @SerializedName("name")
    @Expose
    var name: String = "",
    @SerializedName("email")
    @Expose
    var email: String = "",
    @SerializedName("mobile")
    @Expose
    var mobile: String = "",
    @SerializedName("is_emergency_contact")
    @Expose
    var is_emergency_contact: Boolean = false
)
