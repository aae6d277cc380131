/*
 * Maps the server reply that carries a care request's title and details into Message, the payload
 * type given to BaseResponse.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TUYNTitleResponse : BaseResponse<TUYNTitleResponse.Message>() {

    /**
     * Keys come from each SerializedName, not the property name. Not every parameter has a
     * default, so with no no-arg constructor Gson skips the constructor, and an absent key leaves
     * a property null, job_care_title included.
     */
    data class Message(
        @Expose
        @SerializedName("job_care_title")
        var job_care_title: String = "",

        @Expose
        @SerializedName("what_type_of_care_do_you_require")
        val typeOfCare: String,

        @Expose
        @SerializedName("is_the_care")
        val isTheCare: String,

        @Expose
        @SerializedName("care_to_start_care")
        val careToStartCare: String,

        @Expose
        @SerializedName("start_to_care_date")
        val startToCareDate: String,

        @Expose
        @SerializedName("post_code_of_care_recipient")
        val postCode: String,

        @Expose
        @SerializedName("location")
        val location: String,

        @Expose
        @SerializedName("title_tuyn")
        val TUYNTitle: String,

        @Expose
        @SerializedName("message")
        val message: String
    )
}
