/*
 * Holds the data payload for step two of profile editing, nested in BaseResponse so the generic
 * envelope carries a StepTwoResponse. Properties map to JSON keys through SerializedName and are
 * marked with Expose for Gson. The link, verification status and message, scope items, documents,
 * KYC flag and message match step one, and this step adds a profile percentage.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EditProfileStepTwoResponse : BaseResponse<EditProfileStepTwoResponse.StepTwoResponse>() {
    /**
     * This class differs from StepOneResponse only by profile_percentage, a Double that is 0.0
     * when a caller leaves it out. The property order differs from step one, which has no effect
     * on JSON because Gson matches properties by key name. As in step one, myDocs has no default.
     */
    data class StepTwoResponse(
            @field:Expose
            @field:SerializedName("hooyu_link")
            var hooyu_link: String = "",

            @field:Expose
            @field:SerializedName("is_hooyu_verification_status")
            var is_hooyu_verification_status: Int = 0,

            @field:Expose
            @field:SerializedName("is_hooyu_verification_status_message")
            var is_hooyu_verification_status_message: String = "",

            @field:Expose
            @field:SerializedName("is_show_profile_pic")
            var isShowProfilePic: Boolean = false,

            @field:Expose
            @field:SerializedName("hooyu_scope_items")
            var hooyu_scope_items: List<CarerAppGetconfigResponse.HooyuScopeItems> = arrayListOf(),

            @Expose
            @field:SerializedName("documents_urls")
            val myDocs: CarerAppProfileResponse.Documents,

            @Expose
            @field:SerializedName("hooyu_kyc_verified")
            val hooyuKycVerified: Boolean = false,

            @field:Expose
            @field:SerializedName("message")
            var message: String = "",

            @field:Expose
            @field:SerializedName("profile_percentage")
            var profile_percentage: Double = 0.0
    )
}
