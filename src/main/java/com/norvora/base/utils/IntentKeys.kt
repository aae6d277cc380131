/*
 * Holds the string keys that code on both sides of a hand-off must share, plus one mutable
 * process-wide flag. A key matches only when the spelling and case are exactly the same, so two
 * keys with similar names but different values address different entries. All keys except the flag
 * are const vals. Kotlin copies const vals into every caller when compiling, so after a value
 * changes, callers compiled against the old value keep using it until they are rebuilt.
 */
package com.norvora.base.utils

/**
 * A singleton object, so every caller reads the same constants and the same flag instance.
 */
object IntentKeys {
    /**
     * A plain var, not a const. It starts false each time the process starts, and any writer
     * changes it for every reader in the process.
     */
    var IsAppBackGround = false
    /**
     * The short value "Id" is easy to reuse by accident elsewhere. Any other entry written under
     * the same key in the same bundle replaces this one.
     */
    const val JOB_ID = "Id"
    const val IS_FROM_PAYMENT_TRY_AGAIN = "tryAgain"
    const val USER_EMAIL = "userEmail"
    const val USER_PASSWORD = "userPassword"
    /**
     * Differs from IS_FROM_APPLY_JOB ("IsFromApplyJob"), so a flag written under one key is not
     * found under the other.
     */
    const val ISFROMAPPLYJOB = "isfromJob"
    const val JOB_POSTED_SUCCESSFULLY = "JOB_POSTED_SUCCESSFULLY"
    const val IS_FROM_PAYMENT_SHIFT = "isFromPaymentShift"
    /**
     * A separate entry from JOB_DATA ("jobData"), so both can sit in the same bundle without
     * overwriting each other.
     */
    const val JOB_DATA_APPLY_JOB = "jobDataASPPLYJOB"
    const val IsFromDeepLink = "IsFromDeepLink"
    const val USER_KEY = "user_key"
    const val SHIFT_OR_AGREEMENT_ID = "shiftORAgreementId"
    const val DOC_DATA = "docData"

    //jobs intent
    const val ISUSERPROFILE = "IsUserProfile"
    const val IS_FROM_APPLICANTS = "IsFromApplicants"
    const val JOB_PREVIEW = "jobPreview"
    const val JOB_DATA = "jobData"
    const val JOB_INVITE_IDS = "JOB_INVITE_IDS"
    const val CARER_ID = "carerId"
    const val JOB_RATE = "JOB_RATE"
    const val ADDRESS_LINE_1 = "addressLine1"
    const val ADDRESS_LINE_2 = "addressLine2"
    /**
     * Distinct from APPLIED_JOB_DATE ("appliedJobDate"). Readers must use the same constant the
     * writer used.
     */
    const val JOB_APPLIED_DATE = "appliedDate"
    const val CITY = "city"
    /**
     * One of four separate postcode keys, along with POST_CODE_CARE_SEEKER, POST_CODE and
     * POST_CODE_OF_CARE, each with its own value.
     */
    const val USER_POSTCODE = "userPostCode"
    const val START_TIME = "start_time"
    const val END_TIME = "end_time"
    const val IS_FROM_APPLIED_JOB = "isFromAppliedJob"
    const val ADDITION_DOC = "addition_doc"
    const val JOB_TYPE = "JOB_TYPE"
    const val ISFROMMICROMYTEAM = "isfromMyTeam"
    const val IS_FROM_MICRO_REQUEST_BUDDIES = "isfromRequestTeam"
    const val IS_FROM_MICRO_SEARCH_BUDDIES = "isfromSearchTeam"
    const val IS_FROM_MESSAGE_JOB = "isFromMessageJob"
    const val TYPE_OF_FUNDING = "type_of_funding"
    const val BODY = "body"
    const val JOB_TITLE = "job_title"
    const val IS_FROM_NEW_POST = "IsFromNewPost"
    const val IS_FROM_MESSAGE = "IsFromMessage"
    const val MESSAGE = "message"
    const val IS_SINGLE_ACTIVE_JOB = "IS_SINGLE_ACTIVE_JOB"
    const val ACTIVE_JOBS_LIST = "ACTIVE_JOBS_LIST"
    /**
     * The title and description keys in this pair are the generic words "success_title" and
     * "success_desc", not prefixed ones.
     */
    const val MANGO_PAY_SUCCESS_TITLE = "success_title"
    const val MANGO_PAY_SUCCESS_DESC = "success_desc"


    //agreementIntent
    const val AGREEMENTPREVIEW = "agreementPreview"
    const val AGREEMENTPREVIEWDATA = "agreementPreviewData"
    const val AGREEMENT_DATA = "agreementData"
    const val COST = "costData"
    const val SERVICE_DATA = "serviceData"
    const val TOTAL_EARNINGS = "totalEarnings"
    const val ADDRESS_REGISTER_DATA = "addressData"
    const val EARNING = "earningData"
    const val QUALIFICATION_CATEGORY_DATA = "qualificationCategoryData"
    const val IS_FROM_EDIT_AGREEMENT = "isFromEditAgreement"
    const val IS_FROM_VIEW_ALL_AGREEMENT = "isFromViewAllAgreement"

    //addressApi
    const val ADDRESS_FIELDS_FILLING = "ADDRESS_FIELDS_FILLING"
    const val CONTEXT = "context"


    //shiftsIntent
    const val SHIFT_DATA = "shiftData"
    const val IS_FROM_TYUCR_OR_DOLFO = "IsFromTyucrORDolfo"
    const val AGREEMENT_ID = "AgreementId"
    const val CARER_REVIEW_DATA = "CARER_REVIEW_DATA"
    /**
     * These three keys are plain lowercase words. A reader must look up the exact literal, such as
     * "return_url".
     */
    const val MANGO_PAY_REDIRECT_URL = "redirect_url"
    const val MANGO_PAY_RETURN_URL = "return_url"
    const val DIRECT_DEBIT_RETURN_URL = "direct_debit"


    //profile
    const val AGREEMENT_CITY = "agreementCity"
    const val DISTANCE = "distance"
    const val POST_CODE_CARE_SEEKER = "post_code_care_seeker"
    /**
     * Last, first and display name use three separate keys, so setting one does not fill in the
     * others.
     */
    const val LAST_NAME = "lastName"
    const val FIRST_NAME = "firstName"
    const val DISPLAY_NAME = "displayName"
    /**
     * Distinct from MOBILE ("mobile"). A value written under "mobileNo" is not found under
     * "mobile".
     */
    const val MOBILE_NUMBER = "mobileNo"
    const val EMERGENCY_WIDGET_CLICK = "emergency_widget_click"
    const val BIRTH_DATE = "birthdate"
    const val COUNTRY = "country"
    const val NATIONALITY = "nationality"
    const val RESIDENCE = "residence"



    //widgetFragment
    const val BTN_TITLE = "btn_title"
    /**
     * Like several keys below, the value is all lowercase ("islink") even though the constant is
     * uppercase.
     */
    const val IS_LINK = "islink"

    const val MSG_TEXT = "msg_text"
    const val FUNDING_TEXT = "funding_text"
    /**
     * The value keeps the spelling "isFromProfle", and readers must match that spelling exactly.
     */
    const val IS_FROM_PROFILE = "isFromProfle"
    const val IS_FROM_NEW_AGREEMENT = "isFromNewAgreement"
    const val IS_FROM_NOTIFICATION = "isFromNotification"
    const val NOTIFICATION_ID = "notificationId"
    /**
     * Unlike most keys, these two values are capitalised words, and one contains a space. A lookup
     * matches only these exact strings.
     */
    const val CHANNEL_ID = "Norvora"
    const val CHANNEL_ID_GREETINGS = "Norvora Greetings"
    const val GREETING_TITLE = "Greetingtitle"
    const val GREETING_TEXT = "Greetingtext"
    const val MANGO_ID = "mangoPayId"
    const val IMGURL = "imgurl"
    const val IS_FROM_SHIFT = "isFromShift"
    const val IS_OPEN_HOOYU_LINK = "isOpenHooyuLink"
    const val DEEP_LINK_URL = "deepLinkUrl"
    /**
     * This constant and the next one have lowercase-first names. They are still const vals, used
     * the same way as the uppercase keys.
     */
    const val isNextAllowed = "isNextAllowed"
    const val isRedirectAdditionalInfo = "isredirectadditionalinfo"
    /**
     * Distinct from MARKENABLEDCOUNT ("maxenabledcount"). The two keys never refer to the same
     * entry.
     */
    const val MAXALLOWED = "maxallowed"
    const val REGISTER_FLOW = "REGISTER_FLOW"
    const val IS_FROM_LOGIN_TO_EDIT_PROFILE_DUMMY = "isFromLoginTOEditProfile"
    const val IS_FROM_EDIT_PROFILE = "isFromEditProfile"
    const val RECEIVER_ID = "ReceiverId"
    const val SHIFT_ID = "shiftId"
    const val IS_FROM_APPLY_JOB = "IsFromApplyJob"
    /**
     * Distinct from IS_FROM_LOGIN ("IS_FROM_LOGIN"). The two flags are read independently.
     */
    const val IS_LOGIN = "isLogin"
    const val THREAD_ID = "ThreadId"
    const val CATEGORY_ID = "category_id"
    const val USER_TERMS = "userTerms"
    const val INTRO_MEETING_ID = "INTRO_MEETING_ID"
    const val INTRO_MEETING_DATA = "INTRO_MEETING_DATA"
    const val ACTION_ID = "actionID"
    /**
     * One of three notification-origin keys, along with IS_FROM_NOTIFICATION and
     * IS_FROM_NOTIFICATION_LIST, each with a different value.
     */
    const val IS_FROM_NOTIFICATION_TRAY = "notificationTray"
    const val IS_FROM_AGREEMENT_SHORTCUT = "IsFromAgreementShortCut"
    const val TITLE = "title"
    const val TEXT = "text"
    const val INTENT_ID = "intentId"
    const val FILTER_DATA = "filterData"
    const val IS_FROM_SHIFT_SHORTCUT = "IsFromShiftShortCut"
    const val SubTitle  = "subtitle"
    const val IS_FROM_FORCE_LOGOUT = "IsFromForceLogout"
    const val SELECTED_CARE_ID = "selectedCareId"
    const val POST_CODE = "postCode"
    const val POST_CODE_OF_CARE = "postCodeOfCare"
    const val GRAND_TOTAL = "grandTotal"
    /**
     * Distinct from USER_NAME ("user_name"). The two keys hold separate entries.
     */
    const val USERNAME = "username"
    const val INTRO_VIDEO = "intro_video"
    const val WIDGETS_CATEGORY = "widgetsCategory"
    const val PAYMENT_MESSAGE = "paymentMessage"
    const val OTP = "otp"
    const val CONTACTDETAIL = "contactDetail"
    const val AGREE_CONSENT ="agree_consent"
    const val USER_CONSENT ="user_consent"
    const val NEW_CARD = "newCard"
    const val INVITE_FLOW_MODEL = "invite_flow_model"
    const val OTP_VERIFY  ="otpVerify"
    const val SHIFT_USER_PROFILE = "shiftuserprofile"
    const val SHIFT_USER_NAME = "shiftusername"
    const val MOBILE  = "mobile"
    /**
     * Has the same value, "isFromEdit", as IS_FROM_EDIT below. Writing under either constant sets
     * the one shared entry, and a later write replaces the earlier one.
     */
    const val IS_FROM_EDIT_OTHERS = "isFromEdit"
    const val IS_FROM_EDIT_SHIFT = "isFromEditShift"
    /**
     * Reading with this constant also returns whatever was stored under IS_FROM_EDIT_OTHERS,
     * because the values are equal.
     */
    const val IS_FROM_EDIT = "isFromEdit"

    const val IS_HIDE_ABOUT_SECTION = "Is_Hide_About_Section"
    const val IS_SHOW_DISCLOSURE = "IS_SHOW_DISCLOSURE"
    const val IS_SHOW_CURVE = "IS_SHOW_CURVE"

    const val APPLIED_JOB_DATE = "appliedJobDate"

    /**
     * The constant's name and its value, "maxenabledcount", differ. Callers only ever see the
     * value.
     */
    const val MARKENABLEDCOUNT = "maxenabledcount"
    const val IS_LIMIT_EXCEEDED = "isLimitExceeded"

    const val DEDUCTION_NOTE = "deductionNote"
    const val IS_FROM_STRIPE = "isFromStripe"

    const val CLIENT_DISPLAY_NAME = "clientDisplayName"

    const val IS_FROM_SHIFT_EDIT_DETAILS = "shifteditDetails"
    const val KYC_DATA = "kycData"

    const val CAME_TO_THIS_SCREEN_FROM = "CAME_TO_THIS_SCREEN_FROM"

    const val IS_FROM_PROFILE_NAVIGATION_TOAST_DISPLAY = "isToastDisplayForNavigation"
    const val KYC_ALERT_TITLE = "KycAlertTitle"

    const val IS_FROM_MEMBER_DETAILS = "isFromMemberDetailsScreen"

    const val IS_FROM_ALL_SHIFT = "isFromAllShift"

    const val CREATE_SHIFT_REQUEST = "createShiftRequest"

    const val IS_FROM_LOGIN = "IS_FROM_LOGIN"

    const val IS_FROM_MESSAGE_PROFILE = "IsFromMessageProfile"

    const val IS_FROM_MESSAGE_CARER = "IsFromMessageCarer"

    const val PROFILE_DATA = "profileData"

    const val IS_FROM_VIEW_ALL_SHIFT = "isFromViewAllShift"

    const val IS_FROM_NOTIFICATION_LIST = "isFromNotificationList"

    const val IS_FROM_MENU_ITEM = "IsFromMenuItem"

    const val CARER = "CARER"

    /**
     * This pair uses the values "otp_auto_fill" and "otp_came". Both the sender and the receiver
     * must use them exactly.
     */
    const val SMS_OTP_KEY = "otp_auto_fill"
    const val SMS_INTENT_ACTION_KEY = "otp_came"

    const val USER_URL = "userUrl"
    const val USER_NAME = "user_name"
    const val USER_INFO = "userInfo"
    const val USER_STATUS = "user_status"

    const val SCREEN_NAME = "screen_name"
    /**
     * A capitalised single word, "Invoice", unlike the camelCase values around it.
     */
    const val SHIFT_INVOICE= "Invoice"
    const val CLIENT_ID = "client_id"

    const val SHIFT_FILTER_DATA = "shiftFilterData"
    const val SHIFT_FILTER_STATUS = "shiftStatus"

    const val PREVIEW_DATA = "previewData"
    /**
     * Distinct from TEXT ("text") and MSG_TEXT ("msg_text"). The three keys never overlap.
     */
    const val SEARCH_TEXT = "searchText"

}
