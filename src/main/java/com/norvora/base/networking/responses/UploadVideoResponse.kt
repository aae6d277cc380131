/*
 * Maps the reply to a profile video upload: a message, the thumbnail image URL and the video URL.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UploadVideoResponse : BaseResponse<UploadVideoResponse.UploadVideo>() {
    /**
     * videoImageUrl reads profile_video_thumb_url and videoUrl reads url.
     */
    data class UploadVideo(
        @Expose
        @SerializedName("message")
        val message: String,

        @Expose
        @SerializedName("profile_video_thumb_url")
        val videoImageUrl: String,

        @Expose
        @SerializedName("url")
        val videoUrl: String
    )
}
