/*
 * Click action for a carer in the job details list: opens the carer's profile when online, and
 * otherwise shows a non-cancelable no-internet alert.
 */
package com.norvora.ui.fragments

import android.content.Context
import android.view.View
import com.norvora.R
import com.norvora.base.networking.responses.Carer
import com.norvora.base.utils.isNetworkAvailable
import com.norvora.ui.activities.JobDetailsActivity

class ViewCarerProfileAction(private val fragment: JobDetailsFragment) :
    (View, Int, Int, Carer) -> Unit {
    /**
     * Only dataModel is used, and the view and the two Int arguments are ignored.
     */
    override fun invoke(view: View, first: Int, second: Int, dataModel: Carer) {
        val context: Context = fragment.requireContext()
        if (context.isNetworkAvailable())
            fragment.navigateToViewProfileScreen(dataModel)
        else {
            val activity = fragment.context as JobDetailsActivity
            activity.createTextNonCancelableAlertDialog(
                activity,
                fragment.getString(R.string.no_internet_message),
                null
            )
        }
    }
}
