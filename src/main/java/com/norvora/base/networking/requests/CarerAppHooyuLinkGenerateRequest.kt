/*
 * Sends a user id and a list of scope strings; an unset scope serializes as an empty array.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CarerAppHooyuLinkGenerateRequest(

    @Expose
    @SerializedName("user_id")
    var userId:Int = 0,

    @Expose
    @SerializedName("scope")
    var scope:MutableList<String> = mutableListOf()
)
