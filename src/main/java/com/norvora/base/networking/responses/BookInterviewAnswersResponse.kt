/*
 * Types the envelope's data as an object holding only a message string, which defaults to empty
 * when absent.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BookInterviewAnswersResponse : BaseResponse<BookInterviewAnswersResponse.BookInterviewTerms>() {
    data class BookInterviewTerms(
        @SerializedName("message")
        @Expose
        val message: String = "",
        )
}
