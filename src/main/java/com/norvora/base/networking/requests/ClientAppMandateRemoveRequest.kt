/*
 * Request body naming a user and the mandate to remove; the mandate id is a Long, while the user
 * id is an Int.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ClientAppMandateRemoveRequest(@SerializedName("user_id")
                                         @Expose var userId: Int = 0,
                                         @SerializedName("mandate_id")
                                         @Expose var mandateId: Long = 0,)
