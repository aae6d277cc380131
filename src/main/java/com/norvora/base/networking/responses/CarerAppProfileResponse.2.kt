package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Response whose payload type is CarerProfile; the envelope fields come from BaseResponse.
 */
class CarerAppProfileResponse : BaseResponse<CarerAppProfileResponse.CarerProfile>() {


    /**
     * Gson fills this class without calling its constructor, so a key missing from the JSON leaves
     * even a non-null property null or zero. Wire keys must match exactly: "IsMangoPayEnabled" is
     * PascalCase while the others are snake_case. myTeams has neither Expose nor SerializedName,
     * so a Gson built to take only exposed fields never sets it. The properties declared var, such
     * as agreeConsent, hooyuLink and profile_percentage, can be changed on the loaded object.
     */
    data class CarerProfile(

        @Expose
        @SerializedName("user_details")
        val userDetails: UserDetails,

        @Expose
        @SerializedName("more_details_about_you")
        val carerMoreDetail: CarerMoreDetail,

        @Expose
        @SerializedName("references")
        val references: List<References>,

        @Expose
        @SerializedName("is_mango_pay")
        val isMangoPay: Boolean,

        @Expose
        @SerializedName("agree_consent")
        var agreeConsent: Boolean,

        @Expose
        @SerializedName("hooyu_scope_items")
        val hooyuScopeItems: List<CarerAppGetconfigResponse.HooyuScopeItems>?,

        @Expose
        @SerializedName("hooyu_link")
        var hooyuLink: String,

        @Expose
        @SerializedName("hooyu_kyc_verified")
        var hooyuKycVerified: Boolean,

        @Expose
        @SerializedName("is_show_profile_pic")
        var isShowProfilePic: Boolean,

        @Expose
        @SerializedName("is_admin_approve")
        val IsAdminApproved: Boolean,

        @Expose
        @SerializedName("is_mangopay_edit_disabled")
        val IsMangoPayEditDisabled: Boolean,

        @Expose
        @SerializedName("IsMangoPayEnabled")
        val IsMangoPayEnabled: Boolean,

        @Expose
        @SerializedName("is_hooyu_integrated")
        val isHooyuIntegrated: Boolean,

        @Expose
        @SerializedName("is_hooyu_upload_enabled")
        val isHooyuUploadEnabled: Boolean?,

        @Expose
        @SerializedName("is_identity_data_added")
        var isIdentityDataAdded: Boolean,

        @Expose
        @SerializedName("identity_details")
        val identityDetails: IdentityDetails?,

        @Expose
        @SerializedName("profile_video_url")
        val profileVideoUrl: String,

        @Expose
        @SerializedName("profile_video_thumb_url")
        var profileVideoThumbnail: String,

        @Expose
        @SerializedName("is_stripe_authenticated")
        val isStripeAuthenticated: Boolean,

        @Expose
        @SerializedName("is_custom_qualification_show")
        val isCustomQualificationShow: Boolean,

        @Expose
        @SerializedName("message")
        val message: String,

        @Expose
        @SerializedName("uid")
        val userId: Int,

        @Expose
        @SerializedName("expertise")
        val expertise: Expertise,

        @Expose
        @SerializedName("category_wise_qualification")
        var categoryWiseQualification: List<CategoryDocuments>,

        @Expose
        @SerializedName("mango_pay_details")
        val mangoPayDetails: MangoPayDetails,

        @Expose
        @SerializedName("documents_urls")
        var myDocs: Documents,

        val myTeams: List<Team>,

        @Expose
        @SerializedName("is_hooyu_verification_status")
        var is_hooyu_verification_status: Int,

        @Expose
        @SerializedName("is_hooyu_verification_status_message")
        var is_hooyu_verification_status_message: String,

        @Expose
        @SerializedName("hooyu_sucess_msg")
        var hooyu_success_msg: String?,

        @Expose
        @SerializedName("msg_upload_photo_id")
        var msg_upload_photo_id: String?,

        @Expose
        @SerializedName("secure_id")
        val secureId: SecureID?,

        @Expose
        @SerializedName("profile_percentage")
        var profile_percentage: Double

    )
}
