// Stand-in for the MangoPay card registration SDK's model.MangoObject (the SDK is not served): a resource it returns.
package com.mangopay.android.sdk.model

open class MangoObject
