/*
 * Gson request body identifying a user and a role; userRole defaults to 1 and userId to 0 when not
 * passed.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserProfileRequest(@SerializedName("user_id")
                              @Expose
                              var userId: Int = 0,

                              @SerializedName("user_role")
                              @Expose
                              var userRole: Int = 1)
