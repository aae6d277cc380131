/*
 * Declares the Gson-mapped shape of the carer app configuration reply. The outer class fixes
 * BaseResponse's type argument to the payload class, and the payload holds option lists, messages,
 * links and numbers as nested item types. Gson fills these by reflection from the @SerializedName
 * keys, so each key's spelling here must match the JSON exactly. Several item types also carry
 * mutable fields with no @Expose or key annotation for selection or navigation state.
 * ReplySuggestion links into a tree through subQuestion and parentQuestion.
 */
package com.norvora.base.networking.responses

import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Has no members of its own; the concrete type argument stays in the class signature, which is
 * what lets Gson resolve BaseResponse's payload as CarerAppConfigResponse when decoding this
 * class.
 */
class CarerAppGetconfigResponse : BaseResponse<CarerAppGetconfigResponse.CarerAppConfigResponse>() {

    /**
     * langaugesTUYCR, languagesFilter, dbsCautions and other parameters have no default, so Kotlin
     * emits no no-argument constructor. Gson then allocates the object without running the
     * constructor, and none of the defaults apply. A missing list key leaves null even in a
     * non-null List type, and a missing string leaves null rather than the declared default. A
     * missing Int or Boolean leaves 0 or false. A reader that trusts the declared non-null types
     * can therefore fail with a NullPointerException once it uses such a value. Only the four var
     * fields can be reassigned after parsing.
     */
    data class CarerAppConfigResponse(
        @Expose
        @SerializedName("driver") val driver:
                List<ConfigModel> = ArrayList(),
        @Expose
        @SerializedName("pet_friendly") val pet_friendly:
                List<ConfigModel> = ArrayList(),
        @Expose
        @SerializedName("job_type_selection") val job_type_selection:
                List<JobType> = ArrayList(),
        @Expose
        @SerializedName("care_required_time") val care_required_time:
                List<ConfigModel> = ArrayList(),
        @Expose
        @SerializedName("gender") val gender:
                List<ConfigModel> = ArrayList(),
        @Expose
        @SerializedName("support_tuycr") val support_tuycr:
                List<ConfigModel> = ArrayList(),
        @Expose
        @SerializedName("expertise_tuycr") val expertise_tuycr:
                List<ConfigModel> = ArrayList(),
        @Expose
        @SerializedName("experience_tuycr") val experience_tuycr:
                List<ConfigModel> = ArrayList(),

        @Expose
        @SerializedName("default_distance") val default_distance: Int= 0,

        @Expose
        @SerializedName("carer_qualifications") val qualification:
                List<QualificationCategory> = ArrayList(),
        @Expose
        @SerializedName("message") val message: String = "",
        @Expose
        @SerializedName("user_consent") val userConsent: ClientAppGetconfigResponse.UserConsent = ClientAppGetconfigResponse.UserConsent(),
        @Expose
        @SerializedName("languages_tuycr") val langaugesTUYCR: JsonObject,

        @Expose
        @SerializedName("languages_filter") val languagesFilter: JsonObject,

        @Expose
        @SerializedName("dbs_cautions") val dbsCautions: List<Cautions>?,

        @Expose
        @SerializedName("hooyu_scope_items") val hooyuScopeItems: List<HooyuScopeItems>?,
        @Expose
        @SerializedName("carer_availability_status")
        val carer_availability_status:
        List<ReferenceOccupation>?,

        @Expose
        @SerializedName("carer_reference_relation_years")
        val carer_reference_relation_years:
        List<ReferenceOccupation>?,

        @Expose
        @SerializedName("self_employed_link") val self_employed_link: String = "",

        @Expose
        @SerializedName("self_employed_name") val self_employed_name: String = "",

        @Expose
        @SerializedName("is_reference_ocupation_dropdown") val isReferenceOccupationDropDown: Boolean,

        @Expose
        @SerializedName("carer_working_status") val carer_working_status:
        List<ReferenceOccupation>?,

        @Expose
        @SerializedName("carer_experience_years_list") val carer_experience_years_list:
        List<ReferenceOccupation>?,

        @Expose
        @SerializedName("carer_reference_occupations") val referenceOccupations:
        List<ReferenceOccupation>?,

        @Expose @SerializedName("carer_available_hour") val carer_available_hour: List<ReferenceOccupation>?,

        @Expose
        @SerializedName("mangopay_user_types") val mangoPayUserType:
            List<CarerAppCountryListResponse.Values>?,

        @Expose
        @SerializedName("mangopay_document_types") val mangoDocumentTypes:
            List<CarerAppCountryListResponse.Values>?,

        @Expose
        @SerializedName("mangopay_bank_types") val mangoBankType:
            List<CarerAppCountryListResponse.Values>?,


        @Expose
        @SerializedName("nationality_list") val nationality:
            List<CarerAppCountryListResponse.Values>?,


        @Expose
        @SerializedName("countries_list") val countryList:
            List<CarerAppCountryListResponse.Values>?,

        @Expose
        @SerializedName("student_visa_error")
        val student_visa_error: String = "",

        @Expose
        @SerializedName("old_enhance_msg")
        val old_enhance_msg: String="",
        @Expose
        @SerializedName("apply_enhance_msg")
        val apply_enhance_msg: String="",
        @Expose
        @SerializedName("marketing_consent_message")
        var consentMessage: String = "",

        @Expose
        @SerializedName("basic_dbs_selection_msg")
        val basic_dbs_selection_msg: String = "",
        @Expose
        @SerializedName("willing_to_get_certificate_no_selection_msg")
        val willing_to_get_certificate_no_selection_msg: String = "",
        @Expose
        @SerializedName("willing_to_get_certificate_yes_selection_msg")
        val willing_to_get_certificate_yes_selection_msg: String = "",
        @Expose
        @SerializedName("invalid_caution_msg")
        val invalid_caution_msg: String = "",

        @Expose
        @SerializedName("basic_dbs_selection_title")
        val basic_dbs_selection_title: String = "",
        @Expose
        @SerializedName("willing_to_get_certificate_no_selection_title")
        val willing_to_get_certificate_no_selection_title: String = "",
        @Expose
        @SerializedName("invalid_caution_title")
        val invalid_caution_title: String = "",
        @Expose
        @SerializedName("enhance_dbs_apply_link")
        val enhance_dbs_apply_link: String = "",
        @Expose
        @SerializedName("basic_dbs_past_3_yr_msg")
        val basic_dbs_past_3_yr_msg:String = "",
        @Expose
        @SerializedName("faqs_url")
        val faqUrl: String = "",

        @Expose
        @SerializedName("EU_Countries")
        val EUCountries: List<String> = ArrayList(),
        @Expose
        @SerializedName("privacyLink")
        val privacyLink: String = "",
        @Expose
        @SerializedName("termandConding")
        val termandConding: String = "",

        @Expose
        @SerializedName("tipsWriteProfile")
        val tipsWriteProfile: String = "",

        @Expose
        @SerializedName("carer_profile_video_tips_url")
        val carer_profile_video_tips_url: String = "",

        @Expose
        @SerializedName("emergency_wait_time")
        val emergencyWaitTime: Int = 0,

        @Expose
        @SerializedName("health_care_procedures")
        val healthCareProcedures: List<NewShiftHealthProcedure>?,

        @Expose
        @SerializedName("job_search_filter")
        var job_search_filter: List<JobFilter> = ArrayList(),

        @Expose
        @SerializedName("auto_messages")
        var auto_reply_suggestions: List<ReplySuggestion> = ArrayList(),

        @Expose
        @SerializedName("availability_msg")
        var availability_msg: String = ""

    )

    /**
     * title has no default, so Gson also builds this without the constructor. A missing content or
     * deeplink_screen_name key leaves null, backRes starts at 0 rather than -1, and subQuestion
     * starts null. Its equals, hashCode and toString include subQuestion but leave out
     * parentQuestion, so a child may point back to a parent that lists it.
     */
    data class ReplySuggestion(
        @Expose
        @SerializedName("id")
        var id: Int = 0,
        @Expose
        @SerializedName("title")
        var title: String?,
        @Expose
        @SerializedName("content")
        var content: List<String> = ArrayList(),
        @Expose
        @SerializedName("deeplink_screen_name")
        var deepLinkScreenName: String = "",
        var backRes: Int = -1,

        var subQuestion: List<ReplySuggestion> = ArrayList(),
        var parentQuestion: ReplySuggestion? = null
    ) {
        // Compares subQuestion lists element by element, which calls this method again on each
        // child, so equality walks the whole subtree down to its leaves. For example, a suggestion
        // built through the constructor has backRes -1, while one Gson builds from the same JSON
        // has backRes 0, so the two are unequal.
        override fun equals(other: Any?): Boolean = this === other || (other is ReplySuggestion &&
            id == other.id && title == other.title && content == other.content &&
            deepLinkScreenName == other.deepLinkScreenName && backRes == other.backRes &&
            subQuestion == other.subQuestion)

        // Hashes the same six values that equals compares, in a fixed order, so equal suggestions
        // get equal hashes. A null title or subQuestion counts as 0 inside the list, and the
        // subQuestion hash recurses through every child.
        override fun hashCode(): Int =
            listOf(id, title, content, deepLinkScreenName, backRes, subQuestion).hashCode()

        // Prints subQuestion through each child's own toString, so the text nests one level per
        // tree depth and grows with the size of the tree.
        override fun toString(): String = "ReplySuggestion(id=$id, title=$title, content=$content, " +
            "deepLinkScreenName=$deepLinkScreenName, backRes=$backRes, subQuestion=$subQuestion)"
    }

    /**
     * Every field is nullable and none has a default, so Gson leaves id, title or isValid null for
     * a missing key. A null isValid fails both an == true and an == false test.
     */
    data class Cautions(@Expose
                        @SerializedName("id") var id: Int?, @Expose
                        @SerializedName("title") var title: String?,
                        @Expose
                        @SerializedName("is_valid") var isValid: Boolean?
    )

    /**
     * id is declared non-null, but with no no-argument constructor Gson can still leave it null
     * when the key is missing or null in the JSON.
     */
    data class HooyuScopeItems(@Expose
                               @SerializedName("id") var id: String, @Expose
                               @SerializedName("title") var title: String?
    )

    data class ConfigModel(
        @Expose
        @SerializedName("value")
        var value: String? = "",
        @Expose
        @SerializedName("id")
        var id: String? = "",

        @Expose
        @SerializedName("minimum_value")
        var minimumValue: String= "",

        @Expose
        @SerializedName("setp_value")
        var setp_value: String= "",

        @Expose
        @SerializedName("slider_default_selected_value")
        var slider_default_selected_value: String= "",

        var isSelected: Boolean = false,
        var selectedValue: String = ""
    )

    /**
     * Shared item type for the availability status, reference relation years, working status,
     * experience years, occupation and available hour lists. Both fields are nullable and stay
     * null for a missing key.
     */
    data class ReferenceOccupation(
        @Expose @SerializedName("id") var id: Int?,
        @Expose @SerializedName("title") var title: String?
    )

    /**
     * max_limit arrives as a string, so any numeric limit has to be parsed by the reader. Like id
     * and title, it is null when the key is absent.
     */
    data class JobType(
        @Expose
        @SerializedName("id") var id: String?,
        @Expose
        @SerializedName("title") var title: String?,
        @Expose
        @SerializedName("max_limit") var max_limit: String?
    )

    /**
     * All parameters have defaults, so Gson calls the no-argument constructor and every parsed
     * category starts with isEnabled true. A missing id or title keeps its default.
     */
    data class QualificationCategory(
        @Expose
        @SerializedName("id")
        val id: String = "",


        @Expose
        @SerializedName("title")
        val title: String = "",

        var isEnabled: Boolean = true

    )

    /**
     * Has a no-argument constructor, so missing keys keep their empty defaults. section_items
     * reuses ConfigModel, so each item in a filter section brings its own isSelected and
     * selectedValue state.
     */
    data class JobFilter(
        @Expose
        @SerializedName("section_id")
        var section_id: String = "",
        @Expose
        @SerializedName("section_name")
        var section_name: String = "",
        @Expose
        @SerializedName("section_items")
        var section_items: List<ConfigModel> = ArrayList(),
        @Expose
        @SerializedName("section_selection_type")
        var section_selection_type: String = "",
        @Expose
        @SerializedName("value")
        var value: List<String> = ArrayList()
    )

}
