/*
 * Carries one file as base64 text with its filename and MIME type; fileMine is sent under the
 * file_mime key.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BasicFileForUpload {
    @SerializedName("base64_file") @Expose
    var base64Code: String=""
    @SerializedName("filename") @Expose
    var filename: String=""
    @SerializedName("file_mime") @Expose
    var fileMine: String=""
}
