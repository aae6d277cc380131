/*
 * Dialog callback that closes the given AgreementDetailActivity when clicked.
 */
package com.norvora.ui.activities

class CancelAgreementDialogListener(private val activity: AgreementDetailActivity) :
    BaseActivity.OnDialogEventListener {
    override fun onClicked() {
        activity.finish()
    }
}
