/*
 * Carries user and client ids plus an intro-meeting flag. Gson writes the Boolean as JSON true or
 * false under is_intro_meeting.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CarerAppAgreementForNewShiftRequest(@SerializedName("user_id") @Expose var userId: Int = 0,
                                        @SerializedName("client_id") @Expose var clientId: Int = 0, @SerializedName("is_intro_meeting") @Expose  var isIntroMeeting: Boolean = false)
