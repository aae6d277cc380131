/*
 * Maps a meeting-request reply for Gson, parameterising BaseResponse with RequestMeeting.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RequestMeetingResponse : BaseResponse<RequestMeetingResponse.RequestMeeting>() {
	/**
	 * userId has no default, so any direct construction must supply it.
	 */
	data class RequestMeeting(
			@SerializedName("message") @Expose var message: String = "",
			@SerializedName("user_id") @Expose var userId: Int,
			@SerializedName("meeting_status") @Expose var meetingStatus: Int = 0
	)
}
