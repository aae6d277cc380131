/*
 * Pairs a file's MIME type with its Base64 text for Gson, and both default to empty strings.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DbsPvgFile {
    @Expose
    @SerializedName("file_mime")
    var fileMine = ""

    @Expose
    @SerializedName("base64_file")
    var base64Code = ""
}
