package com.norvora.ui.fragments

import android.view.View

// Hides the preferred-rate change banner after two seconds
internal suspend fun CarerFragment.hideChangePreferredRateAfterDelay() {
    // Cancelling the coroutine during this wait leaves the banner visible.
    kotlinx.coroutines.delay(2000)
    mLlChangePreferredRate.visibility = View.GONE
}
