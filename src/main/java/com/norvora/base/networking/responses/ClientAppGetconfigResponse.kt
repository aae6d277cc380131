/*
 * Describes the JSON payload of the client app configuration call, so Gson can map its snake_case
 * keys onto Kotlin properties. The outer class only fixes the payload type of BaseResponse. The
 * nested classes go from config to consent to its items, with a separate list of funding types.
 */
package com.norvora.base.networking.responses

import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ClientAppGetconfigResponse : BaseResponse<ClientAppGetconfigResponse.ClientAppConfigResponse>() {

    /**
     * Keys are bound by the SerializedName strings, not by the property names, so renaming a
     * property leaves the wire format unchanged. Both language fields stay raw JsonObject trees,
     * so whatever reads them must know their inner keys.
     */
    data class ClientAppConfigResponse(
        @SerializedName("marketing_consent_message")
        @Expose
        var consentMessage: String = "",
        @SerializedName("message")
        @Expose
        val message: String = "",
        @SerializedName("languages_tuycr")
        @Expose
        val langaugesTUYCR: JsonObject,
        @SerializedName("languages_filter")
        @Expose
        val languagesFilter: JsonObject,
        @SerializedName("faqs_url")
        @Expose
        val faqUrl: String = "",
        @SerializedName("recommend_carer_offer_text")
        @Expose
        val recommendCarerOfferText: String = "",
        @SerializedName("emergency_wait_time")
        @Expose
        val emergencyWaitTime: Int = 0,
        @SerializedName("funding_type")
        @Expose
        val fundingTypes: List<FundingType> = arrayListOf(),
        @SerializedName("mangopay_payment_fail_title")
        @Expose
        var mangoPaymentFailTitle: String = "",
        @SerializedName("mangopay_payment_fail_desc")
        @Expose
        var mangopayPaymentFailDesc: String = "",
        @SerializedName("user_consent")
        @Expose
        val userConsent: UserConsent = UserConsent(),
    )

    /**
     * Permissions and collected data share one item class, so each entry in either list has a
     * title, description and image string.
     */
    data class UserConsent(
        @SerializedName("user_permission")
        @Expose
        val userPermission: List<UserPermissionsAndData> = arrayListOf(),
        @SerializedName("user_collected_information")
        @Expose
        val userCollectedData: List<UserPermissionsAndData> = arrayListOf(),
        @SerializedName("user_permission_disclosure")
        @Expose
        val permissionDisclosure: String = "",
        @SerializedName("user_collected_data_disclosure")
        @Expose
        val dataDisclosure: String = ""
    )

    data class UserPermissionsAndData(
        @SerializedName("consent_title")
        @Expose
        val title: String = "",
        @SerializedName("consent_description")
        @Expose
        val description: String = "",
        @SerializedName("consent_image")
        @Expose
        val image: String = ""
    )

    data class FundingType(
        @SerializedName("id")
        @Expose
        var id: Int?,
        @SerializedName("title")
        @Expose
        var title: String?
    ) {
        // Uses the title as the text form, so a null title shows as an empty string rather than
        // the word null.
        override fun toString(): String {
            return title ?: ""
        }
    }
}
