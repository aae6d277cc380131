/*
 * Runs after a cancellation is acknowledged. A screen reached from a payment retry opens a fresh
 * dashboard and finishes the whole task; otherwise only the details screen closes.
 */
package com.norvora.ui.activities

class ShiftDetailsCancelDoneListener(private val activity: ShiftDetailsActivity) : BaseActivity.OnDialogEventListener {
    override fun onClicked() {
        if (activity.mIsFromPaymentTryAgain) {
            val intent = DashboardActivity.launchDashboardActivity(
                activity,
                isFromPaymentTryAgain = true
            )
            activity.startActivity(intent)
            activity.finishAffinity()
        } else {
            activity.finish()
        }

    }
}
