/*
 * On dialog click, restarts the payment screen. It launches a new instance with the current shift,
 * amount, invoice, user, carer and thread fields, then finishes this one.
 */
package com.norvora.ui.activities

class ShiftPaymentRelaunchListener(private val activity: ShiftPaymentActivity) : BaseActivity.OnDialogEventListener {
    override fun onClicked() {
        val intent = ShiftPaymentActivity.launchShiftPaymentActivity(
            activity,
            activity.mShiftId,
            activity.mGrandTotal,
            activity.mInvoice,
            activity.mShiftUserName,
            activity.mShiftUserProfile,
            activity.mCarerId,
            activity.mThreadId
        )
        activity.startActivity(intent)
        activity.finish()
    }
}
