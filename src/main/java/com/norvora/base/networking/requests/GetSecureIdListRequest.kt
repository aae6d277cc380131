/*
 * Wraps a single user id, which Gson writes under the key user_id.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetSecureIdListRequest {

    @Expose
    @SerializedName("user_id")
    var userId: Int = 0

}
