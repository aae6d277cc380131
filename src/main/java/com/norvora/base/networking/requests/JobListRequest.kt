/*
 * Carries a user id, a role and a paging offset, which Gson serializes under the snake_case keys
 * shown for a job list request.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class JobListRequest(

    @Expose
    @SerializedName("user_id")
    var userId: Int = 0,

    @Expose
    @SerializedName("user_role")
    var userRole: Int = 0,

    @Expose
    @SerializedName("offset")
    var offset: Int = 0


)
