/*
 * Maps the reply to a qualification upload, reusing CarerAppProfileResponse.CategoryDocuments for
 * the uploaded document's details.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UploadQualificationResponse : BaseResponse<UploadQualificationResponse.UploadQualification>() {
    /**
     * documentDetail is nullable, so callers must handle a reply without qualification_details.
     */
    data class UploadQualification(
        @Expose
        @SerializedName("message")
        var message: String = "",

        @Expose
        @SerializedName("qualification_details")
        var documentDetail: CarerAppProfileResponse.CategoryDocuments?
    )
}
