/*
 * Gson request body listing a user's files by category: optional single files for the two licence
 * sides and a list for each other category. Lists start empty, so unset categories serialize as
 * empty arrays instead of being left out.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UploadDocumentRequest{
    /**
     * While null, Gson's default settings drop this key from the JSON.
     */
    @SerializedName("driving_license_back")
    @Expose
    var drivingLicenseBack: BasicFileForUpload?= null

    @SerializedName("driving_license_front")
    @Expose
    var drivingLicenseFront: BasicFileForUpload?= null

    @SerializedName("user_id")
    @Expose
    var userId: Int = 0

    @SerializedName("profile_img")
    @Expose
    var profileImg: List<BasicFileForUpload> = ArrayList<BasicFileForUpload>()

    @SerializedName("qualification_file")
    @Expose
    var qualificationFile: List<BasicFileForUpload> = ArrayList<BasicFileForUpload>()

    @SerializedName("passport_bio_file")
    @Expose
    var passportBioFile: List<BasicFileForUpload> = ArrayList<BasicFileForUpload>()

    @SerializedName("dbs_pvg_file")
    @Expose
    var dbsPvgFile: List<DbsPvgFile> = ArrayList<DbsPvgFile>()

    @SerializedName("additional_doc")
    @Expose
    var additionalDoc: List<ProfileImageWithTitle> = ArrayList<ProfileImageWithTitle>()
}
