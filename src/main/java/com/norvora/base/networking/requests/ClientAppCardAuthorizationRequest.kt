/*
 * Holds the body of a client-app card authorization call: the user and shift being paid for, the
 * card, an optional amount, a save-card flag and a nested browser description. Each field is
 * written to JSON under the key given in its SerializedName annotation.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Open, so other request types can extend it; Gson also writes superclass fields, so a subclass
 * sends these same keys.
 */
open class ClientAppCardAuthorizationRequest {
    @SerializedName("Browser_Info")
    @Expose
    var browserInfo = BrowserInfo()

    @SerializedName("is_card_need_to_save")
    @Expose
    var cardNeedToSave: Boolean = false

    @SerializedName("shift_id")
    @Expose
    var shiftId: Int = 0

    @SerializedName("user_id")
    @Expose
    var userId: Int = 0

    @SerializedName("card_id")
    @Expose
    var cardId: String = ""

    /** Set for a card just registered with MangoPay (NewCardAuthorizationRequest); null is not sent. */
    @SerializedName("registration_data")
    @Expose
    var registrationData: String? = null

    /**
     * Nullable, unlike the Int ids, which fall back to 0 when unset.
     */
    @SerializedName("amount")
    @Expose
    var amount: Double? = null

    /**
     * Its keys are PascalCase, unlike the snake_case keys of the outer request.
     */
    data class BrowserInfo(
        @SerializedName("JavaEnabled") @Expose var javaEnabled: Boolean = false,
        @SerializedName("Language") @Expose var Language: String = "en",
        @SerializedName("ColorDepth") @Expose var colorDepth: Int = 0,
        @SerializedName("ScreenHeight") @Expose var screenHeight: Int = 0,
        @SerializedName("ScreenWidth") @Expose var screenWidth: Int = 0,
        @SerializedName("TimeZoneOffset") @Expose var timeZoneOffset: Int = 0,
        @SerializedName("UserAgent") @Expose var userAgent: String = "",
        @SerializedName("JavascriptEnabled") @Expose var javascriptEnabled: Boolean = false
    )
}
