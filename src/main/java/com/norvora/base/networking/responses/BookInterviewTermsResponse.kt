/*
 * Types the envelope's data as a message plus a list of question strings.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BookInterviewTermsResponse : BaseResponse<BookInterviewTermsResponse.BookInterviewTerms>() {
    /**
     * questions has no default, so it must be passed when constructing directly.
     */
    data class BookInterviewTerms(
        @SerializedName("message")
        @Expose
        val message: String = "",
        @SerializedName("questions")
        @Expose
        val questions: MutableList<String>,
    )
}
