// Stand-in for the MangoPay card registration SDK's model.CardRegistration (the SDK is not served): a registered card,
// and the registration data that the app's backend completes the registration with.
package com.mangopay.android.sdk.model

class CardRegistration(val cardId: String?, val registrationData: String) : MangoObject()
