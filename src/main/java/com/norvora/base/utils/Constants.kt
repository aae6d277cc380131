/*
 * Process-wide singleton of app settings. It mixes compile-time constants for row types, roles,
 * HTTP methods, keys and number formats with mutable vars for server choice, login state, location
 * and screen flags that any code can read or change. Its initializer reads NorvoraApp.INSTANCE to
 * set isCarerApp and builds BASE_URL_CARER from BASE_URL.
 */
package com.norvora.base.utils

import com.norvora.base.NorvoraApp

object Constants {
    /**
     * HeaderRow, ChatRow and NotificationRow are distinct ids from 1 to 3; the two ItemCount
     * values are separate counts.
     */
    const val HeaderRow = 1
    const val ChatRow = 2
    const val NotificationRow = 3
    const val ChatItemCount = 4
    const val NotificationItemCount = 2
    const val USER_ROLE_CLIENT = "client"
    const val USER_ROLE_CARER = "carer"
    const val SECURE_ENCRYPTION_KEY = "YOUR_ENCRYPTION_KEY"

    // Shift types
    const val JOB_TYPE_HOURLY_API = 1
    /**
     * Hourly is 1, and live-in and SHIFT_TYPE are both 3, matching CareType's HOURLY and LIVIN
     * values.
     */
    const val JOB_TYPE_LIVE_IN_API = 3
    const val SHIFT_TYPE = 3
    const val METHOD_GET = "GET"
    const val METHOD_POST = "POST"
    const val METHOD_DELETE = "DELETE"
    const val PREF_COOKIES = "PREF_COOKIES"
    const val COOKIE = "Cookie"
    /**
     * DecimalFormat pattern that keeps at least one integer digit and exactly two decimals; for
     * example, 5 becomes "5.00" and 0.5 becomes "0.50".
     */
    const val DECIMAL_FORMAT = "####0.00"
    const val MY_PERMISSIONS_REQUEST_LOCATION = 0
    const val LAST_MSG_FOR_IMAGE = "\uD83D\uDCF7 Photo"
    /**
     * CustomNumPickerDialog subtracts this from the minute spinner's count to get its last index.
     */
    const val OFFSET = 1
    const val NOTIFICATION_COUNT = "notificationCount"
    const val NOTIFICATION_ID = "notificationId"
    const val USER_ROLE_CLIENT_VALUE = 1
    const val USER_ROLE_CARER_VALUE = 2
    const val DEVICE_TYPE = 2
    const val ANIMATION_DELAY_TIME = 800L
    /**
     * Mutable, starting at 0.0, and shared by everything that reads Constants.
     */
    var CARER_LATITUDE = 0.0
    var CARER_LONGITUDE = 0.0


    val BLOG_URL = "https://www.carehub.example/blogs/carer-video-profile"

    private const val TEST_URL = "http://203.0.113.51:7048/app_qa/"
    private const val STABLE_URL = "http://203.0.113.51:7048/app_mobile/"
    private const val DEVTEST_1_URL = "https://devtest1.carehub.example/"
    private const val DEVTEST_URL = "https://devtest.carehub.example/"
    private const val DEVSTAGE_1_URL = "https://devstage.carehub.example/"
    private const val Stage_URL = "https://stage.carehub.example/"
    private const val Live_URL = "https://www.carehub.example/"
    private const val Mango_Pay_Stage = "https://devtest.carehub.example/"
    private const val CF_server = "https://www.carehub-cf.example/"
    private const val devtest = "https://devtest.carehub.example/"
    private const val devtest1 = "https://devtest1.carehub.example/"

    /**
     * A var, so the server can be reassigned at runtime.
     */
    var BASE_URL = Live_URL

    /**
     * Evaluated once when Constants initializes; reassigning BASE_URL afterward leaves this value
     * unchanged.
     */
    val BASE_URL_CARER = BASE_URL + "car2/"

    const val norvoraClient = "com.norvora"
    private const val norvoraClientStage = "com.norvora.stage"
    /**
     * Only these two carer package names make isCarerApp true; any other package, including both
     * client ones, leaves it false.
     */
    private const val norvoraCarer = "com.norvora.carer"
    private const val norvoraCarerStage = "com.norvora.carer.stage"
    /**
     * Read when Constants is first touched, so NorvoraApp.INSTANCE must already be set by then.
     */
    var isCarerApp: Boolean = ((NorvoraApp.INSTANCE.packageName.equals(norvoraCarer)) || (NorvoraApp.INSTANCE.packageName.equals(norvoraCarerStage)))
    var clientAppCarerSelectionAdditionalFilter = ""
    var IS_FIRST_TIME = true
    var IS_LOGGED_IN = false
    var isNeedToNavigateMessageScreen = false

    //for latitude longitude
    var LATITUDE = 51.509865
    var LONGITUDE = -0.118092
    var POSTCODE = ""
    var mIsPrivacyPolicy = false
    var mIsFromLogin = false
    var mIsAgreementOrShiftCancelled = false
    var isOnCreate = true
    var carer_filter_data = ""
    val specific_date_range = "Specific Date Range"
    var OldUser = 4
    var HooyuUser = 5
    /**
     * Unlike the const categoryId28, this is a var and can be reassigned.
     */
    var categoryId29: String = "29"
    const val categoryId28 = "28"
    const val CURRENCY_SYMBOL = "\u00A3"
    const val uploadDocumentKey: String = "custom_qulification_upload"
    /**
     * 1095 is 3 × 365, so leap days are not counted.
     */
    val threeYears = 1095
    const val covidVaccineData: String = "covidVaccineData"
    /**
     * Standard Java algorithm name for PBKDF2 key derivation with HMAC-SHA1.
     */
    const val ENCRYPTION_TYPE = "PBKDF2WithHmacSHA1"
    const val ENCRYPTION_METHOD = "Salt"
    val MEETING_ID = "MEETING_ID"
    /**
     * Process-wide flags; since Constants is a singleton, their values persist for the life of the
     * process.
     */
    var isDestroyed: Boolean = false
    var isErrorAPIInProgress: Boolean = false
    val EVENT_ID = "EVENT_ID"
    val REMINDER_ID = "REMINDER_ID"
    val SHIFT_ID = "SHIFT_ID"
}
