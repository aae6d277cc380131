/*
 * Request body holding just the user id for a mandate validation call, sent under the key user_id.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ClientAppMandateVaildateRequest(@SerializedName("user_id")
                                        @Expose var userId: Int = 0)
