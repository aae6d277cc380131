/*
 * Models a response whose result, typed through BaseResponse, holds a user id, a message and a
 * list of members, each with an id, a name and a location; Gson fills these from the keys shown.
 */
package com.norvora.base.networking.requests

import com.norvora.base.networking.responses.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MyCircleListResponse : BaseResponse<MyCircleListResponse.MyCircleResult>() {

    /**
     * Every parameter has a default, so Kotlin emits a no-argument constructor; when the "member"
     * key is absent, the list stays empty rather than null.
     */
    data class MyCircleResult(
        @Expose
        @SerializedName("user_id")
        var userId: Int = 0,

        @Expose
        @SerializedName("message")
        var message: String = "",

        @Expose
        @SerializedName("member")
        var memberList: List<Member> = ArrayList()
    )

    data class Member(
        @Expose
        @SerializedName("member_id")
        var memberId: Int = 0,

        @Expose
        @SerializedName("name")
        var name: String = "",

        @Expose
        @SerializedName("location")
        var location: String = ""

    )

}
