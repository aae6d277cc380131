/*
 * Types the envelope's data as a message plus a list of timing strings.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BookInterviewTimingResponse : BaseResponse<BookInterviewTimingResponse.BookInterviewTimings>() {
    /**
     * Timings arrive as plain strings, and nothing here parses them.
     */
    data class BookInterviewTimings(
        @SerializedName("message")
        @Expose
        val message: String = "",
        @SerializedName("timings")
        @Expose
        val timings: MutableList<String>,
    )
}
