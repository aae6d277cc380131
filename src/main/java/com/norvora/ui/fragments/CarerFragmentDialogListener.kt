/*
 * Handles a dialog click for CarerFragment by clearing the additional carer-selection filter,
 * reloading the carer list and hiding the filter-applied indicator.
 */
package com.norvora.ui.fragments

import com.norvora.base.utils.Constants
import com.norvora.base.utils.setVisible
import com.norvora.ui.activities.BaseActivity

class CarerFragmentDialogListener(private val fragment: CarerFragment) : BaseActivity.OnDialogEventListener {
    override fun onClicked() {
        Constants.clientAppCarerSelectionAdditionalFilter = ""
        fragment.getCarerList()
        fragment.mLvFilterApplied.setVisible(false)
    }
}
