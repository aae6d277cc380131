/*
 * Gson-serialized user id with old and new passwords, sent under the keys oldpassword and
 * newpassword.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so an empty instance can be filled in afterwards.
 */
data class ChangePasswordRequest (
    @Expose @SerializedName("user_id")
    var userId : Int = 0,
    @Expose @SerializedName("oldpassword")
    var oldPassword : String = "",
    @Expose @SerializedName("newpassword")
    var newPassword: String = ""
)
