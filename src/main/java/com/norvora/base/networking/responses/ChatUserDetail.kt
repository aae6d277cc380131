/*
 * Holds one chat participant as Gson maps it from JSON. ChatThreadResult keeps a list of these
 * under LstUserDetails.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChatUserDetail(
    @Expose
    @SerializedName("UserId")
    var userId: Int = 0,
    @Expose
    @SerializedName("Name")
    var name: String = "",
    @Expose
    @SerializedName("ProfilePicture")
    var profilePicture: String = ""
)
