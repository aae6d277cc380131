/*
 * Sends a remove-card request for the saved card it was built with once the dialog is clicked. The
 * user id comes from shared preferences (0 when none is saved) and the card id from the captured
 * item. The payment view model performs the call.
 */
package com.norvora.ui.activities

import com.norvora.base.networking.requests.ClientAppRemoveCardRequest
import com.norvora.base.networking.responses.ClientAppGetSavedCardResponse
import com.norvora.base.utils.SharedPref

class ShiftPaymentRemoveCardListener(private val data: ClientAppGetSavedCardResponse.SavedCards, private val activity: ShiftPaymentActivity) :
    BaseActivity.OnDialogEventListener {
    override fun onClicked() {

        val clientAppRemoveCardRequest =
            ClientAppRemoveCardRequest()
        clientAppRemoveCardRequest.userId =
            SharedPref.read(
                "useridkey",
                0
            )
        clientAppRemoveCardRequest.cardId =
            data.cardId
        activity.shiftPaymentViewModel.postRemoveCard(
            clientAppRemoveCardRequest
        )


    }
}
