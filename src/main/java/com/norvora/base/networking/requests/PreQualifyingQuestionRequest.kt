/*
 * Holds a question flag, the user id and four integer answers q1 to q4, each defaulting to 0 and
 * keyed by Gson as written.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PreQualifyingQuestionRequest (
    @Expose @SerializedName("question_flag")
    var questionFlag: Int=0,

    @Expose @SerializedName("q1")
    var q1: Int=0,

    @Expose @SerializedName("user_id")
    var userId: Int=0,

    @Expose @SerializedName("q2")
    var q2: Int=0,

    @Expose @SerializedName("q3")
    var q3: Int=0,

    @Expose @SerializedName("q4")
    var q4: Int=0
)
