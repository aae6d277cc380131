// Stand-in for the MangoPay card registration SDK's model.MangoCard (the SDK is not served): the card to register.
package com.mangopay.android.sdk.model

class MangoCard(val cardNumber: String, val expirationDate: String, val cvx: String)
