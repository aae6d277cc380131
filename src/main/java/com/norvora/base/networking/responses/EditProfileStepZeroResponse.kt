/*
 * Models the server's reply to step zero of profile editing. BaseResponse carries the nested
 * StepZeroResponse payload, which Gson fills from the JSON keys named in its annotations. It
 * reuses scope items from the config response and documents from the profile response.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EditProfileStepZeroResponse :
    BaseResponse<EditProfileStepZeroResponse.StepZeroResponse>() {

    data class StepZeroResponse(
        @Expose @SerializedName("hooyu_link") var hooyu_link: String = "",
        @Expose @SerializedName("is_hooyu_verification_status") var is_hooyu_verification_status: Int = 0,
        @Expose @SerializedName("is_hooyu_verification_status_message")
        var is_hooyu_verification_status_message: String = "",

        @Expose @SerializedName("is_show_profile_pic")
        var isShowProfilePic: Boolean = false,

        @Expose
        @SerializedName("hooyu_scope_items")
        var hooyu_scope_items: List<CarerAppGetconfigResponse.HooyuScopeItems> = arrayListOf(),

        @Expose
        @SerializedName("documents_urls")
        val myDocs: CarerAppProfileResponse.Documents,

        @Expose
        @SerializedName("hooyu_kyc_verified")
        val hooyuKycVerified: Boolean = false,

        @Expose @SerializedName("message")
        var message: String = "",

        @Expose
        @SerializedName("profile_percentage")
        var profilePercentage: Double = 0.0,

        var isRedirectNextScreen: Boolean = true

    )
}
