/*
 * Types the envelope's data as an object whose carer key holds a single course with link, title,
 * text and image.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CareCourseResponse : BaseResponse<CareCourseResponse.CarerCourse>() {
    /**
     * The JSON key is carer, but its value deserializes into Course.
     */
    data class CarerCourse(

        @Expose
        @SerializedName("carer")
        val course: Course

    )

    data class Course(

        @Expose
        @SerializedName("course_url")
        val courseUrl: String,
        @Expose
        @SerializedName("course_title")
        val courseTitle: String,
        @Expose
        @SerializedName("course_text")
        val courseText: String,
        @Expose
        @SerializedName("image_url")
        val imageUrl: String,

        )
}
