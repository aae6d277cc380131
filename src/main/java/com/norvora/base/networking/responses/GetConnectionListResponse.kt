/*
 * Gson models for a connection list response: BaseResponse carries a GetConnectionList payload
 * whose "Result" array holds MeetConnection entries. Each connection nests a list of ModeInfo and
 * one UserInfo. JSON keys come from each SerializedName, and Expose marks the fields Gson reads
 * when it is built to require that annotation.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetConnectionListResponse : BaseResponse<GetConnectionListResponse.GetConnectionList>() {

    /**
     * The list defaults to empty, so a payload with no "Result" key leaves an empty list, not
     * null.
     */
    data class GetConnectionList(
        @SerializedName("Result")
        @Expose
        private var result: List<MeetConnection> = mutableListOf()
    )

    /**
     * userInfo is the only parameter without a default, so any construction in code must pass one.
     * datetime is kept as a Double.
     */
    data class MeetConnection(
        @SerializedName("UserId")
        @Expose
        var userId: Int = 0,

        @SerializedName("VerifiedCount")
        @Expose
        var verifiedCount: Int = 0,

        @SerializedName("IsFriend")
        @Expose
        var friend: Boolean = false,

        @SerializedName("Datetime")
        @Expose
        var datetime: Double = 0.0,

        @SerializedName("ModeInfo")
        @Expose
        var modeInfo: List<ModeInfo> = mutableListOf(),

        @SerializedName("UserInfo")
        @Expose
        var userInfo: UserInfo
    )

    /**
     * ModeType is an Int that defaults to 0, and Name defaults to the empty string.
     */
    data class ModeInfo(
        @SerializedName("ModeType")
        @Expose
        var modeType: Int = 0,

        @SerializedName("Name")
        @Expose
        var name: String = ""
    )

    /**
     * All four fields have defaults, so keys missing from the JSON keep them.
     */
    data class UserInfo(
        @SerializedName("UserId")
        @Expose
        var userId: Int = 0,

        @SerializedName("Name")
        @Expose
        var name: String = "",

        @SerializedName("ProfilePicture_Thumb")
        @Expose
        var profilePictureThumb: String = "",

        @SerializedName("NextAction")
        @Expose
        var nextAction: String = ""
    )

}
