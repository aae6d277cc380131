/*
 * Maps the reply to a document upload: a message, the stored file's URL, a target id and a title.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UploadDocumentResponse : BaseResponse<UploadDocumentResponse.ErrorMessage>() {

    /**
     * No parameter has a default, so a missing key leaves its non-null property null.
     */
    data class ErrorMessage(
        @Expose
        @SerializedName("message")
        val message: String,

        @Expose
        @SerializedName("file_url")
        val fileUrl: String,

        @Expose
        @SerializedName("target_id")
        val targetId: Int,

        @Expose
        @SerializedName("title")
        val title: String
    )
}
