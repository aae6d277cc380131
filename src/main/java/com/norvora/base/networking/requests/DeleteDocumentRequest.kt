/*
 * Gson request body listing, per document category, which ids to delete for one user.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeleteDocumentRequest(

    @Expose
    @SerializedName("user_id")
    var userId: Int = 0,

    @Expose
    @SerializedName("deleted_profile_ids")
    var deleteProfileDoc: List<Int> = ArrayList(),

    @Expose
    @SerializedName("deleted_qualification_ids")
    var deleteQulificationDoc: List<Int> = ArrayList(),

    @Expose
    @SerializedName("deleted_passport_bio_ids")
    var deletePassportDoc: List<Int> = ArrayList(),

    @Expose
    @SerializedName("deleted_dbs_pvg_ids")
    var deletePvgDoc: List<Int> = ArrayList(),

    @Expose
    @SerializedName("deleted_additional_doc_ids")
    var deletedAdditionalDocIds: List<Int> = ArrayList(),

    @Expose
    @SerializedName("deleted_front_driving_license_id")
    var deleteDlIdFront: Int? = null,

    @Expose
    @SerializedName("deleted_back_driving_license_id")
    var deleteDlIdBack: Int? = null
)
