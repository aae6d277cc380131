package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The profile payload type is the generic argument of BaseResponse. Gson matches JSON keys
 * case-sensitively, so each SerializedName string, including the capitalised "IsMangoPayEnabled",
 * must equal the server key exactly.
 */
class CarerAppProfileResponse : BaseResponse<CarerAppProfileResponse.CarerProfile>() {

    /**
     * Not every parameter has a default, so Kotlin generates no no-arg constructor, and Gson
     * builds the instance without calling the constructor. Defaults such as "" or arrayListOf()
     * therefore do not apply when a key is missing, and a field declared non-null can still hold
     * null. myTeams has no Expose annotation, so it is filled from a "myTeams" key only if Gson is
     * not restricted to exposed fields.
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
        val references: List<References> = arrayListOf(),


        @Expose
        @SerializedName("is_mango_pay")
        val isMangoPay: Boolean,
        @Expose
        @SerializedName("agree_consent")
        var agreeConsent: Boolean = false,

        @Expose
        @SerializedName("hooyu_scope_items")
        val hooyuScopeItems: List<CarerAppGetconfigResponse.HooyuScopeItems>?,
        @Expose
        @SerializedName("hooyu_link")
        var hooyuLink: String = "",

        @Expose
        @SerializedName("hooyu_kyc_verified")
        var hooyuKycVerified: Boolean = false,
        @Expose
        @SerializedName("is_show_profile_pic")
        var isShowProfilePic: Boolean = false,
        @Expose
        @SerializedName("is_admin_approve")
        val IsAdminApproved : Boolean =false,

        @Expose
        @SerializedName("is_mangopay_edit_disabled")
        val IsMangoPayEditDisabled: Boolean =false,
        @Expose
        @SerializedName("IsMangoPayEnabled")
        val IsMangoPayEnabled: Boolean,
        @Expose
        @SerializedName("is_hooyu_integrated")
        val isHooyuIntegrated:Boolean=false,
        @Expose
        @SerializedName("is_hooyu_upload_enabled")
        val isHooyuUploadEnabled:Boolean?,
        @Expose
        @SerializedName("is_identity_data_added")
        var isIdentityDataAdded:Boolean = false,

        @Expose
        @SerializedName("identity_details")
        val identityDetails: IdentityDetails?,

        @Expose
        @SerializedName("profile_video_url")
        val profileVideoUrl:String="",
        @Expose
        @SerializedName("profile_video_thumb_url")
        var profileVideoThumbnail:String="",

        @Expose
        @SerializedName("is_stripe_authenticated")
        val isStripeAuthenticated: Boolean,

        @Expose
        @SerializedName("is_custom_qualification_show")
        val isCustomQualificationShow: Boolean = false,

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
        var categoryWiseQualification: List<CategoryDocuments> = arrayListOf(),


        @Expose
        @SerializedName("mango_pay_details")
        val mangoPayDetails: MangoPayDetails,

        @Expose
        @SerializedName("documents_urls")
        var myDocs: CarerAppProfileResponse.Documents,

        val myTeams: List<Team>,

        @Expose
        @SerializedName("is_hooyu_verification_status")
        var is_hooyu_verification_status:Int,
        @Expose
        @SerializedName("is_hooyu_verification_status_message")
        var is_hooyu_verification_status_message:String,

        @Expose
        @SerializedName("hooyu_sucess_msg")
        var hooyu_success_msg:String?="",

        @Expose
        @SerializedName("msg_upload_photo_id")
        var msg_upload_photo_id:String?="",

        @Expose
        @SerializedName("secure_id")
        val secureId: SecureID? = null,

        @Expose
        @SerializedName("profile_percentage")
        var profile_percentage:Double=0.0
    )
}
