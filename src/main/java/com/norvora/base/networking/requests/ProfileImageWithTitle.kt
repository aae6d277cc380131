/*
 * Carries one file's base64 text, mime type, filename and title under the JSON keys Gson writes.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProfileImageWithTitle {

    @SerializedName("file_mime")
    @Expose
    var fileMine: String= ""

    @SerializedName("filename")
    @Expose
    var filename : String = ""

    /**
     * Every field starts as an empty string, so any the caller leaves unset is sent empty.
     */
    @SerializedName("base64_file")
    @Expose
    var base64Code: String = ""

    @SerializedName("title")
    @Expose
    var title: String = ""
}
