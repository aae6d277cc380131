/*
 * On dialog click, asks the payment view model to fetch the saved cards for the stored user id, or
 * for id 0 when none is saved.
 */
package com.norvora.ui.activities

import com.norvora.base.networking.requests.ClientAppGetSavedCardRequest
import com.norvora.base.utils.SharedPref

class ShiftPaymentSavedCardListener(private val activity: ShiftPaymentActivity) : BaseActivity.OnDialogEventListener {
    override fun onClicked() {
        val clientGetSavedCardRequest =
            ClientAppGetSavedCardRequest()
        clientGetSavedCardRequest.userId =
            SharedPref.read(
                "useridkey",
                0
            )
        activity.shiftPaymentViewModel.getSavedCard(
            clientGetSavedCardRequest
        )

    }

}
