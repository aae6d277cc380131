/*
 * Finishes the hosting JobDetailsActivity when the dialog is clicked.
 */
package com.norvora.ui.fragments

import com.norvora.ui.activities.BaseActivity
import com.norvora.ui.activities.JobDetailsActivity

class CloseJobDialogListener(private val fragment: JobDetailsFragment) :
    BaseActivity.OnDialogEventListener {
    override fun onClicked() {
        // The cast requires the fragment to be attached to a JobDetailsActivity.
        val activity = fragment.context as JobDetailsActivity
        activity.finish()
    }
}
