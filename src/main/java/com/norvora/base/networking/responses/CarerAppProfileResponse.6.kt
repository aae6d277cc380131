package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

// Nested data holders used by the carer profile response.
class CarerAppProfileResponse : BaseResponse<CarerAppProfileResponse.CarerProfile>() {


    /**
     * Keys such as "households_skils", "intrest_hobbies" and "my_skils" must match the JSON
     * spelling exactly; only the Kotlin names can be renamed freely.
     */
    data class Expertise (
        @Expose
        @SerializedName("condition_expertise")
        val carerConditionExpertise: List<Int>,
        @Expose
        @SerializedName("households_skils")
        val households_skills: List<Int>,
        @Expose
        @SerializedName("intrest_hobbies")
        val intrestHobbies: List<Int>,
        @Expose
        @SerializedName("my_skils")
        val mySkils: List<String>,
        @Expose
        @SerializedName("carer_personal_care")
        val personalCare: List<Int>,
        @Expose
        @SerializedName("qualification")
        val qualification: List<Int>
    )

    /**
     * Gson matches keys case-sensitively, so "Name" and "ProfilePic" must keep their capitals.
     */
    data class Buddies(
        @Expose
        @SerializedName("uid")
        val buddiesID: Int,
        @Expose
        @SerializedName("Name")
        val buddiesName: String,
        @Expose
        @SerializedName("ProfilePic")
        val buddiesProfilePic: String,
        @Expose
        @SerializedName("exp")
        val buddiesExp: String

    )

    /**
     * All parameters have defaults, so a no-arg constructor exists and absent keys keep "" or an
     * empty list.
     */
    data class CategoryDocuments(
        @Expose
        @SerializedName("id")
        var id: String = "",
        @Expose
        @SerializedName("title")
        var title: String = "",
        @Expose
        @SerializedName("document_url")
        var documentUrl: List<CategoryDocumentsUrls> = ArrayList()
    )

    data class CategoryDocumentsUrls(
        @Expose
        @SerializedName("target_id")
        var target_id: Int = 0,
        @Expose
        @SerializedName("url")
        var url: String = ""
    )

}
