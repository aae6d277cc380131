/*
 * Holds the payload of a response that carries one question and the text of its option chips,
 * wrapped in BaseResponse so the shared envelope wraps an EditProfileQuestions.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EditProfileCarerQuestionResponse : BaseResponse<EditProfileCarerQuestionResponse.EditProfileQuestions>() {
    /**
     * Every property has a default, so Kotlin gives this class a no-argument constructor.
     */
    data class EditProfileQuestions(
            @field:Expose
            @field:SerializedName("question")
            var question: String = "",
            @field:Expose
            @field:SerializedName("optionChipsText")
            var optionChipsText: List<String> = arrayListOf()
            )
}
