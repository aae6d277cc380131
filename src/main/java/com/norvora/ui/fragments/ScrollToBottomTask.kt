/*
 * Timer task that scrolls the job details view down, then clears the activity's isFromApplicants
 * flag.
 */
package com.norvora.ui.fragments

import com.norvora.ui.activities.JobDetailsActivity
import java.util.TimerTask

class ScrollToBottomTask(
    private val fragment: JobDetailsFragment,
    private val activity: JobDetailsActivity
) : TimerTask() {
    override fun run() {
        // TimerTask runs on a background thread, so view work is posted to the UI thread.
        activity.runOnUiThread {
            fragment.mSvJobDetails.run {
                scrollTo(0, bottom)
                activity.isFromApplicants = false
            }
        }
    }
}
