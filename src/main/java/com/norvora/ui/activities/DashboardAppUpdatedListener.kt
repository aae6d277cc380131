package com.norvora.ui.activities

import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import timber.log.Timber

/**
 * Tracks in-app update progress: once downloaded, the activity prompts to finish the update; once
 * installed, the listener removes itself; other statuses are only logged.
 */
internal class DashboardAppUpdatedListener(private val activity: DashboardActivity) :
    InstallStateUpdatedListener {
    override fun onStateUpdate(state: InstallState) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            activity.popupSnackbarForCompleteUpdate()

        } else if (state.installStatus() == InstallStatus.INSTALLED) {
            activity.appUpdateManager.unregisterListener(this)
        } else {
            Timber.d("InstallStateUpdatedListener: state: %s", state.installStatus())
        }
    }

}
