/*
 * Request body for acting on a request from another person, named by person_id; is_accept and
 * is_remove are separate booleans, both false unless set.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CarerBuddiesRequestActionRequest(

    @Expose
    @SerializedName("user_id")
    var userId: Int = 0,

    @Expose
    @SerializedName("person_id")
    var personId: Int = 0,

    @Expose
    @SerializedName("is_accept")
    var isAccept: Boolean = false,

    @Expose
    @SerializedName("is_remove")
    var isRemove: Boolean = false,
)
