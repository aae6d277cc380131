package com.norvora.base.utils

/**
 * Object containing keys for shared preferences to store and retrieve values.
 */
object SharedPrefKeys {

    /**
     * Boolean value to check if the user has agreed to consent.
     */
    const val AGREE_CONSENT = "agree_consent"

    /**
     * String value containing the authentication token.
     */
    const val ACCESS_TOKEN = "accesstoken"

    /**
     * String value containing the refresh token.
     */
    const val REFRESH_TOKEN = "refreshtoken"

    /**
     * String value containing the friendly token type, like Bearer.
     */
    const val TOKEN_TYPE = "tokentype"

    /**
     * Boolean value to check if the user has logged in.
     */
    const val IS_ALREADY_LOGGED_IN = "isLogin"

    /**
     * Each value here is the literal key written to storage. Renaming a constant is harmless, but
     * changing its string leaves anything saved under the old string unreadable.
     */
    const val DEVICE_TOKEN = "deviceToken"

    /**
     * Int value used for Account Status Percentage Wise.
     */
    const val STATUS_PERCENTAGE = "statuswiseperc"

    /**
     * Int value used for Total Status Percentage
     */
    const val OVERALL_STATUS_PERCENTAGE = "statusperc"

    /**
     * String value containing the today's date.
     */
    const val TODAYDATE = "todaydate"

    /**
     * Boolean value to check if the user is logged in.
     */
    const val IS_USER_LOGGED_IN = "isUserLogin"

    /**
     * Separate from OLD_USER_ID_KEY ("olduseridkey"). The two keys hold separate entries, so
     * writing one never changes the other.
     */
    const val USER_ID_KEY = "useridkey"

    /**
     * Boolean value to check if the user is a masquerade user.
     */
    const val ISMASQUARDEUSER = "ismasquardeuser"

    /**
     * Separate from USER_EMAIL ("userEmail") and USER_EMAIL_ID ("userEmailID"). Three keys mean
     * three stored values that are updated one by one and can differ.
     */
    const val USER_EMAIL_KEY = "useremailkey"

    /**
     * String value containing token expiry time.
     */
    const val TOKEN_EXPIRE_TIME = "tokenexpiretime"

    /**
     * Int value to show unread notifications count.
     */
    const val NOTIFICATION_UNREAD_MESSAGE = "notificationunreadmessage"

    /**
     * Keys are case-sensitive, so "notificationunreadAgreementmessage" and an all-lowercase
     * spelling would be two different entries.
     */
    const val NOTIFICATION_UNREAD_AGREEMENT_MESSAGE= "notificationunreadAgreementmessage"

    /**
     * Int value containing the unread shift messages count.
     */
    const val NOTIFICATION_UNREAD_SHIFT_MESSAGE = "notificationunreadShiftmessage"

    /**
     * Int value containing the number of shift notes count.
     */
    const val NOTIFICATION_SHIFTNOTES_COUNT= "NOTIFICATION_SHIFTNOTES_COUNT"

    /**
     * Int value containing the Carer count around you.
     */
    const val NOTIFICATION_CIRCLE_COUNT= "NOTIFICATION_CIRCLE_COUNT"

    /**
     * Boolean value to check if the carer interview is booked.
     */
    const val USER_CARER_IS_INTERVIEW_BOOKED = "carerInterviewBooked"

    /**
     * String value containing the date and time of the carer interview.
     */
    const val USER_CARER_INTERVIEW_DATE_TIME = "carerInterviewTiming"

    /**
     * Separate from USER_CARER_IS_APPROVED ("carerIsApproved"). Each flag lives under its own key
     * and is read and written on its own.
     */
    const val USER_CARER_IS_PROFILE_COMPLETED = "carerProfileCompleted"

    /**
     * Boolean value to check if the Carer has already logged in at least one time for the profile.
     */
    const val USER_CARER_IS_LOGIN_FIRST_TIME_FOR_PROFILE_CHECK = "carerLoginFirst"

    const val USER_CARER_IS_APPROVED = "carerIsApproved"

    /**
     * String value containing name of the profile.
     */
    const val USER_CARER_NAME = "carerName"

    /**
     * Boolean value to check if the Carer's MangoPay account is added.
     */
    const val USER_CARER_IS_MANGO_PAY_ADDED = "carerIsMangoPayUser"

    /**
     * "IsMangoPayEnabled" starts with a capital and has no carer prefix, unlike
     * USER_CARER_IS_MANGO_PAY_ADDED ("carerIsMangoPayUser"). Both are stored separately.
     */
    const val USER_CARER_IS_MANGOPAY_ENABLED = "IsMangoPayEnabled"

    /**
     * Boolean value to check if the Carer's Stripe account is added.
     */
    const val USER_CARER_STRIPE_AUTHENTICATED = "carerIsStripe"

    /**
     * Array of String values containing documents that are unapproved.
     */
    const val USER_CARER_UN_APPROVED_DETAILS = "carerunApprovedDETAILS"

    /**
     * String value containing the profile picture URL.
     */
    const val USER_CARER_PROFILE_PICTURE = "profilePicture"

    /**
     * String value that is the display name of the carer.
     */
    const val USER_CARER_DISPLAY_NAME = "userCarerDisplayName"

    /**
     * String value that is the display name of the client.
     */
    const val USER_CLIENT_DISPLAY_NAME = "userClientDisplayName"

    /**
     * Boolean value to check if the shift is emergent.
     */
    const val IS_EMERGENCY_MARKED = "is_emergency_marked"

    /**
     * Int value for waiting time for the emergency call master data.
     */
    const val EMERGENCYWAITTIME = "emergencyWaitTime"

    /**
     * Int value used for showing the shift status.
     */
    const val USER_CARER_MEETING_REQUEST_STATUS = "user_carer_meeting_request_status"

    /**
     * Paired with USER_CARER_MEETING_REQUEST_STATUS, which is documented as an Int. This key is a
     * different entry, so the two are saved and cleared on their own.
     */
    const val USER_CARER_MEETING_REQUEST_MSG = "user_carer_meeting_request_msg"

    const val IS_CHAT_LIST_SCREEN = "isChatListScreen"

    /**
     * String value to store title for screens
     */
    const val SCREEN_TITLES = "SCREEN_TITLES"

    /**
     * Separate from USER_CARER_IS_LOGIN_FIRST_TIME_FOR_PROFILE_CHECK ("carerLoginFirst"). A
     * first-time check on one key says nothing about the other.
     */
    const val IS_USER_FIRST_TIME = "isUserFirstTime"

    /**
     * Every value in this object must stay unique. If two constants shared a string, they would
     * read and overwrite the same stored entry.
     */
    const val MANGOPAY_USER_TYPES= "mangopay_user_types"


    const val CARER_PROFILE_VIDEO_TIPS= "carer_profile_video_tips"

    const val MANGOPAY_BANK_TYPES= "mangopay_bank_types"

    const val MANGOPAY_DOCUMENT_TYPES = "mangopay_document_types"

    const val MANGOPAY_FAIL_TITLE = "mangopay_fail_title"

    const val MANGOPAY_FAIL_DESC = "mangopay_fail_desc"

    const val FUNDING_TYPES = "funding_types"

    const val NATIONALITY_LIST = "nationality_list"

    const val COUNTRIES_LIST = "countries_list"

    const val FILTER_LANGUAGES = "filter_lang"

    const val TUYCR_LANGUAGES= "tuycr_lang"

    /**
     * The stored key is "common_how_long_person", which does not follow the constant name. Lookups
     * match on the string only.
     */
    const val COMMON_REFERENCE_YEAR = "common_how_long_person"

    const val COMMON_REFERENCE_OCCUPATIONS= "common_reference_occupations"

    const val REFERENCE_OCCUPATION_DROPDOWN= "reference_occupation_dropdown"

    const val COMMON_WORKING_STATUS= "common_working_status"

    const val COMMON_YEAR_EXP_LIST= "common_year_exp_list"

    /**
     * The string reads "chatUserEmail" although the constant name says image. Readers of this key
     * get whatever was stored under that string.
     */
    const val CHAT_USER_IMAGE= "chatUserEmail"

    /**
     * "Chat_picture" has a leading capital, unlike its neighbours. It must be matched exactly as
     * written.
     */
    const val CHAT_IMAGE= "Chat_picture"

    const val RECEIVER_ID = "receiver_id"

    /**
     * String value containing user's latitude, longitude and address.
     */
    const val USER_ADDRESS_KEY = "addressKey"

    /**
     * String value containing user's country.
     */
    const val USER_COUNTRY_OF_RESIDENCE_KEY = "country_of_residenceKey"

    /**
     * Separate from USER_NATIONALITY ("nationality"), which is documented as an Int. These are two
     * independent entries.
     */
    const val USER_NATIONALITY_KEY = "nationalityKey"

    /**
     * Int value containing number of unread messages.
     */
    const val UNREAD_MESSAGE= "unreadmessage"

    /**
     * Any value containing old details of the user.
     */
    const val USER_DETAIL_KEY = "userdetailkey"

    /**
     * Any value containing name of the old user.
     */
    const val OLD_USER_NAME = "olduserName"

    /**
     * Any value containing user ID of the old user.
     */
    const val OLD_USER_ID_KEY = "olduseridkey"

    /**
     * Value containing the user's email.
     */
    const val USER_EMAIL = "userEmail"

    /**
     * Separate from USER_POST_CODE ("postcode"). Each postcode key keeps its own value.
     */
    const val USER_POST_CODE_CARE_SEEKER = "userPostCodeCareSeeker"

    /**
     * Plain "country" is a third country key, alongside USER_COUNTRY_OF_RESIDENCE_KEY and
     * USER_COUNTRY_OF_RESIDENCE. All three are stored independently.
     */
    const val USER_COUNTRY  = "country"

    const val USER_CITY= "city"

    /**
     * String value containing user address Line 1.
     */
    const val USER_ADDRESS1= "address1"

    /**
     * String value containing user address Line 2.
     */
    const val USER_ADDRESS2= "address2"

    /**
     * Value containing the user's email ID.
     */
    const val USER_EMAIL_ID= "userEmailID"

    /**
     * String value containing user's name.
     */
    const val USER_NAME = "userName"

    /**
     * String value containing user's first name.
     */
    const val USER_FIRST_NAME = "firstName"

    /**
     * String value containing user's last name.
     */
    const val USER_LAST_NAME = "lastName"

    /**
     * String value containing user's gender.
     */
    const val GENDER = "gender"

    /**
     * USER_CONSENT, USER_CONSENT_RESPONSE and CONSENT_MESSAGEE are three entries, all distinct
     * from AGREE_CONSENT and IS_USER_CONSENT_ADDED.
     */
    const val USER_CONSENT = "userConsent"

    const val USER_CONSENT_RESPONSE = "userConsentResponse"

    const val CONSENT_MESSAGEE = "consentMessage"

    /**
     * Value containing the user's mobile number.
     */
    const val USER_MOBILE  = "mobile"

    /**
     * Boolean value to check if the consent is added by the user.
     */
    const val IS_USER_CONSENT_ADDED = "is_user_consent_added"

    const val USER_POST_CODE  = "postcode"

    /**
     * String value containing the user's birth date.
     */
    const val USER_BIRTH_DATE = "birthdate"


    /**
     * An Int value containing user nationality.
     */
    const val USER_NATIONALITY = "nationality"

    /**
     * An Int value containing user's country of residence.
     */
    const val USER_COUNTRY_OF_RESIDENCE  = "country_of_residence"


    /**
     * Boolean value to check if the OTP is verified from the profile section.
     */
    const val  IS_OTP_VERIFIED_FROM_PROFILE= "IS_OTP_VERIFIED_FROM_PROFILE"

    /**
     * Boolean value to check if the OTP is verified from the user's side.
     */
    const val  IS_OTP_USER= "is_otp_user"

    /**
     * Boolean value to check if the letsVerify toggle is checked or not.
     */
    const val  IS_SHOW_NEW= "is_show_safety_feature"

    /**
     * Any stored value which contains Profile Data
     */
    const val USER_PROFILE_DATA = "userProfileData"

    /**
     * Any stored value which contains user's profile response and local data.
     */
    const val USER_DATA= "userData"

    /**
     * Boolean value to check if biometric authentication is enabled.
     */
    const val IS_BIO_AUTH_ENABLE= "isBioAuthEnable"


    /**
     * Boolean value to check if the User has seen the tool-tip or not.
     */
    const val CALENDAR_REMINDER = "calendar_reminder"

    const val TIPS_WRITE_PROFILE = "tips_write_profile"

    /**
     * Separate from USER_CARER_PROFILE_PICTURE ("profilePicture"). Both keys can hold a picture
     * value at the same time.
     */
    const val USER_PROFILE_PIC = "userProfilePic"

    /**
     * String value containing the type of job selection.
     */
    const val JOB_TYPE_SELECTION = "job_type_selection"


    const val EXPERIENCE = "experience"

    /**
     * String value containing the preferred distance entered by the Carer.
     */
    const val DEFAULT_DISTANCE = "default_distance"

    /**
     * String value containing the services that the Carer provides.
     */
    const val HEALTH_CARE_PROCEDURES = "health_care_procedures"

    /**
     * String value containing the information about the Carer's availability.
     */
    const val AVAILABILITY_MSG = "AVAILABILITY_MSG"

    const val REMINDERS = "reminders"

    /**
     * String value containing the name of the self employed Carer.
     */
    const val SELF_EMPLOYED_NAME = "self_employed_name"

    /**
     * String value containing the link for the self employed Carer.
     */
    const val SELF_EMPLOYED_LINK = "self_employed_link"

    const val PRIVACY_LINK= "privacy_link"

    const val FAQ_URL= "faq_url"

    /**
     * String value containing the link of terms and conditions.
     */
    const val TERMS_CONDITION= "terms_condition"

    /**
     * String value containing the message that the student visa is too long.
     */
    const val STUDENT_VISA_ERROR= "student_visa_error"

    /**
     * String value containing the information regarding availability hours.
     */
    const val AVAILABILITY_HOURS = "availability_hours"

    /**
     * String value containing the CARER gender entered by the Carer.
     */
    const val CARER_GENDER = "carer_gender"

    /**
     * String value containing the information regarding how long care is required.
     */
    const val CARE_REQUIRED_TIME = "care_required_time"

    /**
     * String value containing the information regarding job preference.
     */
    const val JOB_FILTER= "job_filter"

    /**
     * String value containing the information regarding if the Carer has any pets.
     */
    const val PET_FRIENDLY = "pet_friendly"

    const val DRIVER = "driver"

    const val SUPPORT_TUYCR = "support_tuycr"

    /**
     * String value containing the information regarding experience expertise.
     */
    const val EXPERTISE_TUYCR = "expertise_tuycr"

    /**
     * String value containing the basic DBS cost.
     */
    const val BASIC_DB_SELECTION_MESSAGE = "basic_dbs_selection_msg"

    /**
     * String value containing the basic DBS duration.
     */
    const val BASIC_DBS_PAST_3_YR_MSG = "basic_dbs_past_3_yr_msg"

    /**
     * String value containing the basic DBS selection title.
     */
    const val BASIC_DBS_SELECTION_TITLE = "basic_dbs_selection_title"

    /**
     * String value containing the enhance DBS description if the previous one is unapproved.
     */
    const val OLD_ENHANCE_MSG = "old_enhance_msg"

    /**
     * String value containing the enhance DBS cost and description.
     */
    const val APPLY_ENHANCE_MSG= "apply_enhance_msg"

    /**
     * String value containing the DBS option in case the Carer was unselected in the previous objection.
     */
    const val WILLING_TO_GET_CERTIFICATE_NO_SELECTION_TITLE = "willing_to_get_certificate_no_selection_title"

    /**
     * String value containing the message that will be shown if the Carer is unselected.
     */
    const val WILLING_TO_GET_CERTIFICATE_NO_SELECTION_MSG= "willing_to_get_certificate_no_selection_msg"

    /**
     * String value containing the message that will be shown if the Carer is selected.
     */
    const val WILLING_TO_GET_CERTIFICATE_YES_SELECTION_MSG = "willing_to_get_certificate_yes_selection_msg"

    const val ENHANCE_DBS_APPLY_LINK = "enhance_dbs_apply_link"

    const val INVALID_CAUTION_TITLE = "invalid_caution_title"

    const val INVALID_CAUTION_MSG = "invalid_caution_msg"

    /**
     * Boolean value to check if the unavailable alert should be shown.
     */
    const val IS_SHOW_ALERT_UNAVAILABLE = "isshowalertunavailable"

    /**
     * Int value containing the status of the Carer's availability.
     */
    const val CARER_AVAILABILITY_STATUS = "carer_availability_status"

    /**
     * String value containing tick boxes for COVID-19 lateral flow test.
     */
    const val COMMON_DETAILS_CAUTION_DATA = "commonDetailsCautionData"

    /**
     * String value containing EU countries.
     */
    const val COMMON_DETAILS_EU_COUNTRIES = "commonDetailsEUCountries"

    const val HOOYU_SCOPE_DETAILS = "hooyuScopeDetails"

    /**
     * Boolean value to check if share job button functionality is live or not
     */
    const val IS_SHARE_JOB_ENABLE = "is_share_job_enable"

    const val BRANCH_IO_DATA= "branch_io_data"

    const val RECOMMEND_CARER_OFFER = "RECOMMEND_CARER_OFFER"

    const val INTERVIEW_COMPLETED = "interview_completed"

    /**
     * Boolean value to check if Carer is ghosted
     */
    const val IS_CARER_GHOSTED = "is_carer_ghosted"

    /**
     * The stored string equals the constant name, as with SCREEN_TITLES and AVAILABILITY_MSG.
     * Renaming the constant alone does not move the data.
     */
    const val CURRENT_SECURE_ID="CURRENT_SECURE_ID"

    const val IS_FROM_CARER_APP = "isFromCarerApp"

    const val IS_SHOW_RESCHEDULE_BUTTON = "is_show_reschedule_button"

    const val IS_SHOW_SET_ID = "is_show_set_id"

    const val IS_WHATS_NEW = "is_whats_new"

    const val AUTO_REPLY_SUGGESTIONS = "auto_reply_suggestions"
}
