/*
 * Dialog callback that clears carer filters: it empties the shared additional-filter string in
 * Constants and gives CarerFilterActivity fresh AdditionalFilters before closing it.
 */
package com.norvora.ui.activities

import com.norvora.base.networking.requests.FindCarersListRequest
import com.norvora.base.utils.Constants

class ClearCarerFilterListener(private val activity: CarerFilterActivity) :
    BaseActivity.OnDialogEventListener {
    override fun onClicked() {
        Constants.clientAppCarerSelectionAdditionalFilter = ""
        activity.additionalFilterRequest=FindCarersListRequest.AdditionalFilters()
        activity.finish()
    }
}
