/*
 * Meeting list callback for item taps, plus a getter for event data that may be null.
 */
package com.norvora.ui.interfaces

import com.norvora.base.networking.responses.MeetingDetailsResponse
import org.json.JSONArray

interface IntroMeetingItemClickInterface {
    fun onItemClick(meeting: MeetingDetailsResponse.MeetingDetails)
    fun getEventData(): JSONArray?
}
