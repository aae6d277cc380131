/*
 * Holds the two multipart pieces of a video upload: the file part and the user ID as a request
 * body.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Part

data class ClientAppUploadVideoRequest(
        @Part("carer_video")
        @Expose
        var file: MultipartBody.Part,
        @Part("user_id")
        @Expose
        var userId: RequestBody
)
