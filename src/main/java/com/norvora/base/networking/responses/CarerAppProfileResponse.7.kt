package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Profile response for the carer app, including the nested data holders for
 * the carer's uploaded documents, document links and secure identifiers.
 */
class CarerAppProfileResponse : BaseResponse<CarerAppProfileResponse.CarerProfile>() {

    // Data class for holding the document upload limits and document urls
    data class Documents(
        @Expose
        @SerializedName("qualification_doc_limit")
        val qulificationDocUploadLimit: Int = 8,
        @Expose
        @SerializedName("identity_doc_limit")
        val identityDocUploadLimit: Int = 6,
        @Expose
        @SerializedName("dbs_pvg_doc_limit")
        val dbsDocUploadLimit: Int = 4,
        @Expose
        @SerializedName("additional_doc_limit")
        val additionalDocLimit: Int = 4,

        @Expose
        @SerializedName("carer_qualification")
        val carerQualification: List<DocUrls>,
        @Expose
        @SerializedName("carer_dbs_pvg_certificate")
        val dbsPvgCertificate: List<DocUrls>,
        @Expose
        @SerializedName("carer_field_photo_id_passport_or_drivi_urls")
        var photoIdUrls: List<DocUrls>,
        @Expose
        @SerializedName("category_wise_qualification")
        val categoryWiseDocuments: List<DocUrls>,
        @Expose
        @SerializedName("carer_additional_documents")
        val carerAdditionalDocuments: List<DocUrls>
    )

    // Data class for holding document names and their links
    data class DocUrls(
        @Expose
        @SerializedName("url")
        var url: String = "",

        @Expose
        @SerializedName("target_id")
        var targetId: Int = 0,

        @Expose
        @SerializedName("title")
        var title: String = ""
    )

    // Data class for holding secure id urls
    data class SecureID(
        @Expose
        @SerializedName("image_url")
        var url: String = "",

        @Expose
        @SerializedName("id")
        var targetId: Int = 0,

        @Expose
        @SerializedName("title")
        var title: String = ""
    )
}
