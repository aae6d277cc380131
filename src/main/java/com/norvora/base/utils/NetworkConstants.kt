package com.norvora.base.utils

/**
 * Common definitions for distinct networking keys and their values
 */
object NetworkConstants {
    // ====================
    // PUBLIC STATIC FIELDS
    // ====================

    /** Authorization key */
    const val AUTHORIZATION = "Authorization"

    /** Accept key */
    const val ACCEPT = "Accept"

    /** Content type key */
    const val CONTENT_TYPE = "Content-Type"

    /** App version key */
    const val APP_VERSION = "app-version"

    /** App version value*/
    const val APP_VERSION_CLIENT = 9.2

    /** App version value*/
    const val APP_VERSION_CARER = 10.1

    /** Accept value */
    const val ACCEPT_VALUE = "*/*"

    /** Content type value */
    const val CONTENT_TYPE_VALUE = "application/json"

    /** user agent value */
    const val USER_AGENT = "NorvoraCare"

    /** user-agent key */
    const val USER_AGENT_LABEL = "User-Agent"

    //Device related values

    /**Current app key*/
    const val CURRENT_APP = "app-type"

    /**Current app value*/
    const val CURRENT_APP_VALUE = 2

    /**Current device key*/
    const val DEVICE_TYPE = "device-type"

    /**Current device value*/
    const val DEVICE_TYPE_VALUE = 2

    /**Current device identifier or UUID*/
    const val DEVICE_ID = "device-id"

    /** Token expire code */
    const val TOKEN_EXP_CODE = 401

    /** forbidden code*/
    const val FORBIDDEN_CODE = 403

    const val CLIENT_APP_VALUE = 1

    const val BYTE_ARRAY_SIZE = 16

    const val ARITHMETIC_EXCEPTION = "Computation failed with ArithmeticException"
    /**
     * This ends with a space so the token can be appended directly, e.g. "Bearer " + "abc" gives
     * "Bearer abc".
     */
    const val BEARER = "Bearer "
    const val INTERNET_NOT_AVAILABLE = 503

    const val VERSION = "v1"
    const val UNKNOWN_ERROR = "unknown err"
}
