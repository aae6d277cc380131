// Stand-in for the MangoPay card registration SDK's model.exception.MangoException (the SDK is not served).
package com.mangopay.android.sdk.model.exception

class MangoException(val id: String, message: String) : Exception(message)
