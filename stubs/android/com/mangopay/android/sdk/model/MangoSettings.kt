// Stand-in for the MangoPay card registration SDK's model.MangoSettings (the SDK is not served): the card
// pre-registration that the app's backend created.
package com.mangopay.android.sdk.model

class MangoSettings(
    val baseUrl: String,
    val clientId: String,
    val cardPreregistrationId: String,
    val cardRegistrationUrl: String,
    val preregistrationData: String,
    val accessKey: String
)
