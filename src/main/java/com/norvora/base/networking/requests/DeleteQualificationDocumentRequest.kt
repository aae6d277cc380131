/*
 * Gson request body that points at one qualification document: the user and qualification ids are
 * strings, and the target id is an integer.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeleteQualificationDocumentRequest (

        @Expose
        @SerializedName("user_id")
        var userId: String = "",

        @Expose
        @SerializedName("id")
        var carerQualificationsId: String = "",

        @Expose
        @SerializedName("target_id")
        var documentId: Int = 0
)
