// Stand-in for the MangoPay card registration SDK's com.mangopay.android.sdk.Callback (the SDK is not served). One
// declaration for both callers: ShiftPaymentActivity's (onRegisterCard*) and ShiftPaymentCardRegistrationCallback's
// (success / failure); each overrides the methods it uses, and MangoPay calls both forms.
package com.mangopay.android.sdk

import com.mangopay.android.sdk.model.CardRegistration
import com.mangopay.android.sdk.model.MangoObject
import com.mangopay.android.sdk.model.exception.MangoException

interface Callback {
    fun onRegisterCardSuccess(data: String) {}
    fun onRegisterCardFailed(error: String) {}
    fun onResourceCreated(data: String, resourceType: MangoObject) {}
    fun onResourceUpdated(data: String, resourceType: MangoObject) {}
    fun onFailed(error: String) {}
    fun success(jsonResponse: CardRegistration) {}
    fun failure(error: MangoException) {}
}
