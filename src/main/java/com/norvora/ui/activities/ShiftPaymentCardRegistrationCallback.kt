/*
 * Receives the result of a card registration with the Mangopay SDK for the payment screen. On
 * failure it hides progress and shows an alert, with the message chosen by the SDK error id. On
 * success it builds a card authorization request from the stored user id, the save-card checkbox,
 * the shift id and browser details. It posts that request through the payment view model when a
 * card id came back. Without a card id it shows an alert whose listener relaunches the payment
 * screen.
 */
package com.norvora.ui.activities

import android.graphics.Point
import android.webkit.WebView

import com.norvora.base.networking.requests.ClientAppCardAuthorizationRequest
import com.norvora.base.utils.SharedPref
import com.mangopay.android.sdk.Callback
import com.mangopay.android.sdk.model.CardRegistration
import com.mangopay.android.sdk.model.ErrorCode
import com.mangopay.android.sdk.model.exception.MangoException

import java.util.Date
import java.util.TimeZone

class ShiftPaymentCardRegistrationCallback(private val activity: ShiftPaymentActivity) :
    Callback {
    override fun failure(error: MangoException) {
        activity.showProgress(false)
        // Error ids are checked in order: card number, expiry date, CVV. Any other id falls
        // through to the generic message.
        if ((error.id == ErrorCode.CARD_NUMBER_FORMAT_ERROR.value)
        ) {
            activity.createTextNonCancelableAlertDialog(
                activity,
                "Invalid card number.", null
            )
        } else if ((error.id == ErrorCode.EXPIRY_DATE_FORMAT_ERROR.value)
        ) {
            activity.createTextNonCancelableAlertDialog(
                activity,
                "Invalid expiry date.", null
            )
        } else if ((error.id == ErrorCode.CVV_FORMAT_ERROR.value)
        ) {
            activity.createTextNonCancelableAlertDialog(
                activity,
                "Invalid CVV number.", null
            )
        } else {
            activity.createTextNonCancelableAlertDialog(
                activity,
                "Invalid Card Details.", null
            )
        }
    }

    override fun success(jsonResponse: CardRegistration) {

        val clientAppCardAuthorizationRequest =
            ClientAppCardAuthorizationRequest()

        clientAppCardAuthorizationRequest.userId = SharedPref.read(
            "useridkey", 0
        )
        // Uses the checkbox state at the moment this callback runs.
        clientAppCardAuthorizationRequest.cardNeedToSave =
            activity.mIsCardSaved.isChecked

        clientAppCardAuthorizationRequest.shiftId = activity.mShiftId

        // This WebView is created only to read the device's default web view user agent string.
        val webView = WebView(activity)
        val display = activity.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        // Offset from UTC in seconds at the current moment, including daylight saving; for
        // example, UTC+2 gives 7200000 ms / 1000 = 7200.
        val timezoneOffset =
            TimeZone.getDefault().getOffset(Date().getTime()) / 1000

        // Browser details sent along for card authorization
        clientAppCardAuthorizationRequest.browserInfo.javascriptEnabled =
            true
        clientAppCardAuthorizationRequest.browserInfo.javaEnabled = false
        clientAppCardAuthorizationRequest.browserInfo.userAgent = webView.settings.userAgentString
        clientAppCardAuthorizationRequest.browserInfo.timeZoneOffset = timezoneOffset
        clientAppCardAuthorizationRequest.browserInfo.screenWidth = size.x
        clientAppCardAuthorizationRequest.browserInfo.screenHeight = size.y
        clientAppCardAuthorizationRequest.browserInfo.colorDepth = 32

        // When a card id came back, the authorization is posted; progress is not hidden on this
        // path.
        jsonResponse.cardId?.let {
            clientAppCardAuthorizationRequest.cardId =
                jsonResponse.cardId ?: ""
            activity.shiftPaymentViewModel.postNewCardAuthorization(
                clientAppCardAuthorizationRequest
            )
        } ?: let {
            // Without a card id, progress is hidden and the alert's listener reopens the payment
            // screen with the same arguments.
            activity.run {
                showProgress(false)
                activity.createTextNonCancelableAlertDialog(
                    this,
                    "Invalid Card details.",
                    ShiftPaymentRelaunchListener(activity)
                )
            }

        }
    }
}
