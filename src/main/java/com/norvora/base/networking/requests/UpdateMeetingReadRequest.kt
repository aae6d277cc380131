/*
 * Gson request body sending a user id and a reason string, the reason under the key
 * reason_to_delete; userId defaults to 0.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UpdateMeetingReadRequest(@SerializedName("user_id")
                                    @Expose
                                    var userId: Int = 0,

                                    @SerializedName("reason_to_delete")
                                    @Expose
                                    var reasonToDelete: String = "" )
