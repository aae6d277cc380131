package com.norvora.ui.fragments

import android.view.View
import com.norvora.ui.activities.DashboardActivity

// Hides the job-live success banner after five seconds and clears the pending invite message
internal suspend fun CarerFragment.hideJobLiveSuccessAfterDelay(activity: DashboardActivity) {
    // If the coroutine is cancelled during this wait, neither step below runs.
    kotlinx.coroutines.delay(5000)
    mLlJobLiveSuccessView.visibility = View.GONE
    activity.inviteJobLiveMessage = ""
}
