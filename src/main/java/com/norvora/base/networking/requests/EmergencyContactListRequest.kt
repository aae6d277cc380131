/*
 * Wraps one user ID as the JSON body {"user_id": n}, using 0 when no ID is passed.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EmergencyContactListRequest (
        @SerializedName("user_id")
        @Expose
        var userId: Int = 0
)
