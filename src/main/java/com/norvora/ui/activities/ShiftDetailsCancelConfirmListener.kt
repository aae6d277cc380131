/*
 * Confirms a shift cancellation. If the network is up, it builds a cancel action request from the
 * stored user id and the loaded shift's id, then passes it to the activity's view model. Otherwise
 * it shows a no-internet alert.
 */
package com.norvora.ui.activities

import com.norvora.R
import com.norvora.base.networking.requests.ClientShiftAndAgreementActionRequest
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.isNetworkAvailable

class ShiftDetailsCancelConfirmListener(private val activity: ShiftDetailsActivity) : BaseActivity.OnDialogEventListener {
    override fun onClicked() {
        if (activity.isNetworkAvailable()) {

            val clientShiftAndAgreementActionRequest = ClientShiftAndAgreementActionRequest()

            // Reads the stored user id; 0 is used when none is saved.
            clientShiftAndAgreementActionRequest.userId = SharedPref.read(
                "useridkey", 0
            )
            // 4 is the cancel-shift action
            clientShiftAndAgreementActionRequest.action = 4

            // Stays 0 when the loaded data or its shift details are null, so the request then goes
            // out with shift id 0.
            var shiftId = 0
            activity.shiftDetails.data?.let { data ->
                data.shiftDetails?.let { details ->
                    shiftId = details.shiftId
                }
            }

            clientShiftAndAgreementActionRequest.shiftId = shiftId

            activity.shiftsDetailsViewModel.cancelShift(clientShiftAndAgreementActionRequest)
        } else {
            activity.createTextNonCancelableAlertDialog(
                activity,
                activity.getString(R.string.no_internet_message), null
            )

        }
        }
    }
