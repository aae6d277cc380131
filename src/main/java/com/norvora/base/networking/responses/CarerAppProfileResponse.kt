/*
 * Describes the JSON of a carer's profile response as nested Kotlin data classes, which Gson fills
 * by matching each @SerializedName key exactly. CarerAppProfileResponse binds BaseResponse to
 * CarerProfile. CarerProfile then gathers user details, identity, payment, document, qualification
 * and team data by holding the other nested classes as fields. Gson uses the no-arg constructor
 * that Kotlin emits for classes whose parameters all have defaults, such as MangoPayDetails,
 * CarerMoreDetail, DocUrls and SecureID, so their defaults survive missing keys. Gson builds the
 * other classes without running a constructor, so a missing key leaves null, 0 or false; in
 * Documents an absent qualification_doc_limit therefore reads 0, not 8. The classes hold no logic,
 * and their var fields let callers edit a parsed profile in place.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Fixes BaseResponse's type parameter to CarerProfile. The type argument is kept in this class's
 * generic superclass signature, so when Gson reads JSON into this class, a field declared with
 * that parameter resolves to CarerProfile.
 */
class CarerAppProfileResponse : BaseResponse<CarerAppProfileResponse.CarerProfile>() {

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

    /**
     * Holds answers about identity and the DBS or PVG check. Boolean? fields keep an unanswered
     * question (null) apart from false. Dates such as dbsIssueDate and dbsExpiryDate are Long
     * values whose unit is not fixed here. Most parameters have no default, so Gson skips the
     * constructor: an absent share_code gives null despite the String type, and an absent
     * select_dbs_for gives null rather than 0. nationalInsuranceNumber uses the same key as the
     * field in UserDetails, but the two are parsed separately from different JSON objects.
     */
    data class IdentityDetails(
        @Expose
        @SerializedName("dbs_issue_date")
        var dbsIssueDate: Long?,
        @Expose
        @SerializedName("have_student_visa")
        var haveStudentVisa: Boolean?,
        @Expose
        @SerializedName("have_dbs_pvg_access_ni_certificate")
        var haveDbsPVGAccess: Boolean?,
        @Expose
        @SerializedName("type_of_dbsPvg")
        var typeOfDBS: String?,
        @Expose
        @SerializedName("share_code")
        var shareCode: String = "",
        @Expose
        @SerializedName("dbs_pvg_number")
        var dbsPvgNumber: String?,
        @Expose
        @SerializedName("nationality")
        var nationality: String?,
        @Expose
        @SerializedName("country_of_residence")
        var countryOfResidence: String?,
        @Expose
        @SerializedName("willing_to_get_dbs_pvg_access_ni_certificate")
        var willingToGetDbsPvgAccessCerfificate: Boolean?,

        @Expose
        @SerializedName("dbs_caution_id")
        val dbsCautionId: Int?,

        @Expose
        @SerializedName("are_you_going_to_update_service")
        var areYouGoingToUpdateService: Boolean?,

        @Expose
        @SerializedName("national_insurance_number")
        var nationalInsuranceNumber: String?,
        @Expose
        @SerializedName("dbs_subscription_expiry")
        var dbsExpiryDate: Long?,

        @Expose
        @SerializedName("select_dbs_for")
        var adultType: Int? = 0
    )


    /**
     * Every parameter has a default, so Kotlin emits a no-arg constructor and Gson calls it. For
     * {"mangopay_id":"m1"} the result has bankTypeName "", balance "" and kycStatus 0. An explicit
     * JSON null still overwrites a String default with null. A null kyc_status leaves 0, because
     * Gson does not assign null to a primitive field. balance stays a String, so callers must
     * parse it before doing arithmetic.
     */
    data class MangoPayDetails(
        @Expose
        @SerializedName("mangopay_id")
        val mangoPayId: String = "",


        @Expose
        @SerializedName("bank_type_name")
        val bankTypeName: String = "",


        @Expose
        @SerializedName("account_number")
        val accountNumber: String = "",


        @Expose
        @SerializedName("acount_holder_name")
        val accountHolderName: String = "",


        @Expose
        @SerializedName("sortcode")
        val sortCode: String = "",


        @Expose
        @SerializedName("balance")
        val balance: String = "",

        @Expose
        @SerializedName("kyc_status")
        val kycStatus: Int = 0
    )

    /**
     * Property names can be renamed freely, but each SerializedName key must match the server's JSON
     * exactly, including the differently cased "Covid_Vaccines_Info". Not every UserDetails parameter
     * has a default, so Kotlin generates no no-arg constructor and Gson builds the object without
     * running one. Defaults such as false, "" or ArrayList() are then not applied, and a missing key
     * leaves the JVM default: null, 0 or false. A non-null String property may therefore hold null.
     */
    // A carer's profile fields as sent by the server.
    data class UserDetails(
        @Expose
        @SerializedName("approved_status")
        val approvedStatus: Boolean = false,
        @Expose
        @SerializedName("about")
        val about: About,
        @Expose
        @SerializedName("first_name")
        var firstName: String,
        @Expose
        @SerializedName("last_name")
        var lastName: String,
        @Expose
        @SerializedName("carer_display_name")
        var carerDisplayName: String? = null,
        @Expose
        @SerializedName("dbs_and_or_pvg_number")
        var dbsOrPVGChip: String,
        @Expose
        @SerializedName("date_of_birth")
        var birthDate: Long,
        @Expose
        @SerializedName("mobile_number")
        val mobileNumber: String,
        @Expose
        @SerializedName("account_picture")
        val accountPicture: String,
        @Expose
        @SerializedName("national_insurance_number")
        var nationalInsuranceNumber: String,
        @Expose
        @SerializedName("basic_dbs_number")
        var basicDbsNumber: String,
        @Expose
        @SerializedName("age")
        val age: Int,
        @Expose
        @SerializedName("gender")
        val gender: String,
        @Expose
        @SerializedName("experience")
        val experience: Int,
        @Expose
        @SerializedName("experience_year")
        val experienceYear: String = "",
        @Expose
        @SerializedName("account_address_line1")
        var addressLine1: String,
        @Expose
        @SerializedName("account_address_line2")
        var addressLine2: String,
        @Expose
        @SerializedName("account_postal_code")
        var postalCode: String,
        @Expose
        @SerializedName("account_locality")
        var locality: String,
        @Expose
        @SerializedName("account_country")
        var country: String,
        @Expose
        @SerializedName("account_nationality_code")
        val nationalityCode: String = "",

        @Expose
        @SerializedName("account_nationality")
        val nationality: String = "",
        @Expose
        @SerializedName("account_country_of_residence_code")
        val residenceCode: String = "",
        @Expose
        @SerializedName("account_country_of_residence")
        val residence: String = "",
        @Expose
        @SerializedName("other_language")
        val otherLanguage: String,
        @Expose
        @SerializedName("other_hobbies_and_interest")
        val otherHobbies: String,
        @Expose
        @SerializedName("email")
        var email: String,
        @Expose
        @SerializedName("Covid_Vaccines_Info")
        var covidVaccineInfo: List<CovidVaccineInfo> = ArrayList()
    )

    /**
     * Every field has a default, so missing keys keep false, 0 and "" through the no-arg
     * constructor. A covid_vaccine_date of 0 can therefore mean either that the key was absent or
     * that the server sent 0, and this class cannot tell the two apart.
     */
    data class CovidVaccineInfo(
        @Expose
        @SerializedName("is_covid_vaccine")
        val isCovidVaccine: Boolean = false,
        @Expose
        @SerializedName("covid_vaccine_date")
        var covid_vaccine_date: Long = 0,
        @Expose
        @SerializedName("covid_vaccine_proof_url")
        var covid_vaccine_proof_url: String = ""
    )

    /**
     * how_long_you_know has no default, so there is no no-arg constructor and Gson skips the
     * listed defaults. A reference sent with only a name key yields email, occupation and mobile
     * as null despite their non-null String types, and occupation_list as 0. how_long_you_know is
     * the only field declared nullable.
     */
    data class References(
        @Expose
        @SerializedName("email")
        var email   : String  = "",
        @Expose
        @SerializedName("occupation")
        var occupation: String    = "",
        @Expose
        @SerializedName("occupation_list")
        var occupation_list: Int  = 0,
        @Expose
        @SerializedName("mobile")
        var mobile  : String = "",
        @Expose
        @SerializedName("name")
        var name : String = "",
        @Expose
        @SerializedName("how_long_you_know")
        var how_long_you_know : String?)


    /**
     * No parameter has a default. A missing rate reads 0.0, and a missing carer_languages or
     * my_bio reads null. carerLanguages holds integer ids, and Gson converts each JSON number to
     * Int through the declared List<Int> type, so a fractional value such as 1.5 makes parsing
     * fail. Property names differ from their keys, e.g. field_short_care_rates_hour is read from
     * field_short_notice_care_rate.
     */
    data class About(
        @SerializedName("my_bio")
        @Expose
        val carerBio: String,
        @Expose
        @SerializedName("do_you_have_a_valid_driving_licence")
        val carerDrivingLicence: Boolean,
        @Expose
        @SerializedName("carer_languages")
        val carerLanguages: List<Int>,
        @Expose
        @SerializedName("field_hourly_day_time_rate")
        val fieldHourlyDayTimeRate: Double,
        @Expose
        @SerializedName("field_hourly_live_in_rates_24hrs")
        var fieldHourlyLiveInRates24hrs: Double,
        @Expose
        @SerializedName("field_hourly_night_time_rate_10p")
        var fieldHourlyNightTimeRate10p: Double,
        @Expose
        @SerializedName("field_live_in_rates_per_week")
        var fieldLiveInRatesPerWeek: Double,
        @Expose
        @SerializedName("field_night_time_rate_hr_waking")
        var fieldNightTimeRateHrWaking: Double,
        @Expose
        @SerializedName("field_short_notice_care_rate")
        var field_short_care_rates_hour: Double
    )

    /**
     * Holds the selections as lists of numeric ids, except mySkils, which holds strings. Each key
     * must keep the spelling the server sends, such as households_skils, intrest_hobbies and
     * my_skils, or that list will not parse. No parameter has a default, so a missing key leaves
     * its list null rather than empty.
     */
    data class Expertise (
        @Expose
        @SerializedName("condition_expertise")
        val carerConditionExpertise: List<Int>,
        @Expose
        @SerializedName("households_skils")
        val households_skills: List<Int>,
        @Expose
        @SerializedName("intrest_hobbies")
        val intrestHobbies: List<Int>,
        @Expose
        @SerializedName("my_skils")
        val mySkils: List<String>,
        @Expose
        @SerializedName("carer_personal_care")
        val personalCare: List<Int>,
        @Expose
        @SerializedName("qualification")
        val qualification: List<Int>
    )

    /**
     * Keys are case sensitive: Name and ProfilePic are capitalised while uid and exp are not, and
     * Gson matches each exactly. buddiesExp is a String, unlike experience in UserDetails and
     * Team, which is an Int. No parameter has a default, so a missing key reads null, or 0 for
     * buddiesID.
     */
    data class Buddies(
        @Expose
        @SerializedName("uid")
        val buddiesID: Int,
        @Expose
        @SerializedName("Name")
        val buddiesName: String,
        @Expose
        @SerializedName("ProfilePic")
        val buddiesProfilePic: String,
        @Expose
        @SerializedName("exp")
        val buddiesExp: String

    )

    /**
     * Holds one qualification category and its uploaded files. Every parameter has a default, so a
     * category sent without document_url keeps an empty list and can be iterated without a null
     * check. This holds unless the server sends an explicit null for that key.
     */
    data class CategoryDocuments(
        @Expose
        @SerializedName("id")
        var id: String = "",
        @Expose
        @SerializedName("title")
        var title: String = "",
        @Expose
        @SerializedName("document_url")
        var documentUrl: List<CategoryDocumentsUrls> = ArrayList()
    )

    /**
     * Holds one stored file as a target_id and its url. CarerMoreDetail reuses this class, and
     * there the driving licence front and back default to an instance with target_id 0 and url "".
     * A JSON null for those keys replaces that instance with null, which is why those fields are
     * nullable.
     */
    data class CategoryDocumentsUrls(
        @Expose
        @SerializedName("target_id")
        var target_id: Int = 0,
        @Expose
        @SerializedName("url")
        var url: String = ""
    )

    // Data class for holding the document upload limits and document urls
    data class Documents(
        @Expose
        @SerializedName("qualification_doc_limit")
        val qulificationDocUploadLimit: Int = 8,
        @Expose
        @SerializedName("identity_doc_limit")
        val identityDocUploadLimit: Int = 6,
        @Expose
        @SerializedName("dbs_pvg_doc_limit")
        val dbsDocUploadLimit: Int = 4,
        @Expose
        @SerializedName("additional_doc_limit")
        val additionalDocLimit: Int = 4,

        @Expose
        @SerializedName("carer_qualification")
        val carerQualification: List<DocUrls>,
        @Expose
        @SerializedName("carer_dbs_pvg_certificate")
        val dbsPvgCertificate: List<DocUrls>,
        @Expose
        @SerializedName("carer_field_photo_id_passport_or_drivi_urls")
        var photoIdUrls: List<DocUrls>,
        @Expose
        @SerializedName("category_wise_qualification")
        val categoryWiseDocuments: List<DocUrls>,
        @Expose
        @SerializedName("carer_additional_documents")
        val carerAdditionalDocuments: List<DocUrls>
    )

    // Data class for holding document names and their links
    data class DocUrls(
        @Expose
        @SerializedName("url")
        var url: String = "",

        @Expose
        @SerializedName("target_id")
        var targetId: Int = 0,

        @Expose
        @SerializedName("title")
        var title: String = ""
    )

    // Data class for holding secure id urls
    data class SecureID(
        @Expose
        @SerializedName("image_url")
        var url: String = "",

        @Expose
        @SerializedName("id")
        var targetId: Int = 0,

        @Expose
        @SerializedName("title")
        var title: String = ""
    )

    /**
     * Holds one team member entry, reached through CarerProfile.myTeams. carerNameFirst and the
     * parameters after it have no default, so Gson skips the constructor. The 0 defaults on
     * carerId and chatThreadId match what a missing Int reads anyway, but a missing name, city,
     * postcode or user_url reads null. The rates and distance are Double, so a missing distance
     * reads 0.0.
     */
    data class Team(
        @SerializedName("carerId")
        @Expose
        val carerId: Int = 0,
        @SerializedName("chat_thread_id")
        @Expose
        val chatThreadId: Int = 0,
        @SerializedName("carername_first")
        @Expose
        val carerNameFirst: String,
        @SerializedName("carername_last")
        @Expose
        val carerNameLast: String,
        @SerializedName("city")
        @Expose
        val city: String,
        @SerializedName("distance")
        @Expose
        val distance: Double,
        @SerializedName("experience")
        @Expose
        val experience: Int,
        @SerializedName("hourlydayrate")
        @Expose
        val hourlydayrate: Double,
        @SerializedName("hourlynightrate")
        @Expose
        val hourlynightrate: Double,
        @SerializedName("liveindayrate")
        @Expose
        val liveindayrate: Double,
        @SerializedName("nightwaking")
        @Expose
        val nightWaking: Double,
        @SerializedName("liveinweekrate")
        @Expose
        val liveinweekrate: Double,
        @SerializedName("postcode")
        @Expose
        val postcode: String,
        @SerializedName("user_url")
        @Expose
        val userUrl: String
    )

    // Detailed profile fields of a carer
    data class CarerMoreDetail(
        @Expose
        @SerializedName("year_worked_as_carer")
        var year_worked_as_carer: String = "",
        @Expose
        @SerializedName("availaibility_hours")
        var availaibility_hours: Int = 0,
        @Expose
        @SerializedName("current_working_status")
        var current_working_status: Int = 0,
        @Expose
        @SerializedName("carer_experience_year_id")
        var carer_experience_year_id: Int = 0,
        @Expose
        @SerializedName("right_to_work_in_the_uk")
        var right_to_work_in_the_uk: String = "",
        @Expose
        @SerializedName("self_employed_position")
        var self_employed_position: String = "",
        @Expose
        @SerializedName("trade_with_ltd_company")
        var trade_with_ltd_company: String = "",
        @Expose
        @SerializedName("trade_company_name")
        var trade_company_name: String = "",
        @Expose
        @SerializedName("trade_company_number")
        var trade_company_number: String = "",
        @Expose
        @SerializedName("trade_company_vat")
        var trade_company_vat: String = "",
        @Expose
        @SerializedName("trade_company_email")
        var trade_company_email: String = "",
        @Expose
        @SerializedName("trade_company_address")
        var trade_company_address: String = "",
        @Expose
        @SerializedName("do_you_have_a_car")
        var do_you_have_a_car: String = "",
        @Expose
        @SerializedName("valid_driving_licence")
        var valid_driving_licence: String = "",
        @Expose
        @SerializedName("happy_to_work_with_dogs")
        var happy_to_work_with_dogs: String = "",
        @Expose
        @SerializedName("happy_to_work_with_cats")
        var happy_to_work_with_cats: String = "",
        @Expose
        @SerializedName("pets_note")
        var pets_note: String = "",
        @Expose
        @SerializedName("are_you_a_smoker")
        var are_you_a_smoker: String = "",
        @Expose
        @SerializedName("happy_to_work_with_smoker")
        var happy_to_work_with_smoker: String = "",
        @Expose
        @SerializedName("personal_assistant")
        var personal_assistant: String = "",
        @Expose
        @SerializedName("do_you_have_unique_tax_num")
        var do_you_have_unique_tax_num: String = "",
        @Expose
        @SerializedName("tax_number")
        var tax_number: String = "",
        @Expose
        @SerializedName("last_tax_return_date")
        var last_tax_return_date: Long = 0,
        @Expose
        @SerializedName("experience_with_hoists")
        var experience_with_hoists: String = "",
        @Expose
        @SerializedName("do_you_have_physiotherapy")
        var do_you_have_physiotherapy: String = "",
        @Expose
        @SerializedName("experience_in_stoma_bags")
        var experience_in_stoma_bags: String = "",
        @Expose
        @SerializedName("experience_in_peg_feeding")
        var experience_in_peg_feeding: String = "",
        @Expose
        @SerializedName("availability_for_carer")
        var availability_for_carer: Int = 0,
        @Expose
        @SerializedName("availability_start_date")
        var availability_start_date: Long = 0,
        @Expose
        @SerializedName("availability_end_date")
        var availability_end_date: Long = 0,
        @Expose
        @SerializedName("corona_virus_test")
        var corona_virus_test: String = "",
        @Expose
        @SerializedName("corona_date_of_last_test")
        var corona_date_of_last_test: Long = 0,
        @Expose
        @SerializedName("self_employed_need")
        var self_employed_need: String = "",
        @Expose
        @SerializedName("driving_license_front")
        var drivingLicenseFront: CategoryDocumentsUrls? = CategoryDocumentsUrls(),
        @Expose
        @SerializedName("driving_license_back")
        var drivingLicenseBack: CategoryDocumentsUrls? = CategoryDocumentsUrls()
    )
}
