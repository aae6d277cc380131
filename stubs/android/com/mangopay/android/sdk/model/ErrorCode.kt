// Stand-in for the MangoPay card registration SDK's model.ErrorCode (the SDK is not served): the ids a MangoException
// carries.
package com.mangopay.android.sdk.model

enum class ErrorCode(val value: String) {
    CARD_NUMBER_FORMAT_ERROR("card_number_format_error"),
    EXPIRY_DATE_FORMAT_ERROR("expiry_date_format_error"),
    CVV_FORMAT_ERROR("cvv_format_error")
}
