/*
 * Gson request body uploading one qualification document for a user: the document text with its
 * mime type, plus the qualification's id and title. All five fields, ids included, are strings
 * defaulting to empty.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class QualificationUploadRequest(

    @SerializedName( "user_id")
    @Expose
   var userId: String = "",

    @SerializedName("file_mime")
    @Expose
    var fileMime: String = "",

    @SerializedName("doc_image")
    @Expose
    var docImage: String = "",

    @SerializedName("carer_qualifications_id")
    @Expose
    var carerQualificationsId: String = "",

    @SerializedName("carer_qualifications_title")
    @Expose
    var carerQualificationsTitle: String = ""
)
