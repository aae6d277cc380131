/*
 * Request body listing base64-encoded files, each with a MIME type and name, under key_documents,
 * plus user_id and docType, for Gson to serialize.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarerAppUploadKYCRequest {
    @Expose
    @SerializedName("user_id")
    var userId: Int = 0

    @Expose
    @SerializedName("docType")
    var docType: String = ""

    @Expose
    @SerializedName("key_documents")
    var personalDetails: MutableList<DocumentDetails> = mutableListOf()

    data class DocumentDetails (
         @Expose
         @SerializedName("filemime")
         var filemime: String = "",

        @Expose
        @SerializedName("filename")
        var filename: String = "",

        @Expose
        @SerializedName("base64_file")
        var base64_file: String = "",

        var url: String = "",
        var targetId: Int = 0

    )
}
