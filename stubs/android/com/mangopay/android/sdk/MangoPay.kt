// Stand-in for the MangoPay card registration SDK's com.mangopay.android.sdk.MangoPay (the SDK is not served). MangoPay
// is a billing service and this build has none: it never talks to a server, and every card registration fails unless
// a test's own call has set [nextRegistration], which the next registration then returns (once).
package com.mangopay.android.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.mangopay.android.sdk.model.CardRegistration
import com.mangopay.android.sdk.model.MangoCard
import com.mangopay.android.sdk.model.MangoSettings
import com.mangopay.android.sdk.model.exception.MangoException

class MangoPay(private val context: Context, private val settings: MangoSettings) {

    /** Answers on the main thread, as a network answer would come. */
    fun registerCard(card: MangoCard, callback: Callback) {
        val registration = nextRegistration
        nextRegistration = null
        Handler(Looper.getMainLooper()).post {
            if (registration != null) {
                callback.onRegisterCardSuccess(registration.registrationData)
                callback.success(registration)
            } else {
                val error = MangoException("service_unavailable", "Card registration is not available.")
                callback.onRegisterCardFailed(error.message ?: "")
                callback.failure(error)
            }
        }
    }

    companion object {
        /** Set by a test only: the answer of the next card registration. */
        @JvmStatic
        var nextRegistration: CardRegistration? = null
    }
}
