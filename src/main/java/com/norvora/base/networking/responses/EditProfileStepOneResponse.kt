/*
 * Holds the data payload for step one of profile editing, nested in BaseResponse so the generic
 * envelope carries a StepOneResponse. Each property is bound to its JSON key by SerializedName and
 * carries Expose, which Gson honours only when built to exclude unannotated fields. It groups a
 * link, an integer verification status with its message, scope items, a document URLs object and a
 * KYC flag.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EditProfileStepOneResponse : BaseResponse<EditProfileStepOneResponse.StepOneResponse>() {
    /**
     * myDocs is the only property without a default, so building this class in Kotlin code always
     * needs a Documents value.
     */
    data class StepOneResponse(
        @field:Expose
        @field:SerializedName("hooyu_link")
        var hooyu_link: String = "",

        @field:Expose
        @field:SerializedName("is_hooyu_verification_status")
        var is_hooyu_verification_status: Int = 0,

        @field:Expose
        @field:SerializedName("is_show_profile_pic")
        var isShowProfilePic: Boolean = false,

        @field:Expose
        @field:SerializedName("is_hooyu_verification_status_message")
        var is_hooyu_verification_status_message: String = "",

        @field:Expose
        @field:SerializedName("hooyu_scope_items")
        var hooyu_scope_items:List<CarerAppGetconfigResponse.HooyuScopeItems> = arrayListOf(),

        @Expose
        @field:SerializedName("documents_urls")
        val myDocs:CarerAppProfileResponse.Documents,

        @Expose
        @field:SerializedName("hooyu_kyc_verified")
        val hooyuKycVerified:Boolean = false,
        @field:Expose
        @field:SerializedName("message")
        var message: String = ""
    )
}
