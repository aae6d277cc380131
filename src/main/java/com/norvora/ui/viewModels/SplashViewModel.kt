/*
 * Reports an app install to the backend: trackAppInstall launches doTraceInstall in
 * viewModelScope, which runs the request through safeApiCall and publishes the result to
 * mAppInstalledResponse while toggling the inherited showProgressbar.
 */
package com.norvora.ui.viewModels

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.norvora.base.networking.requests.BranchIOInstallRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall

import kotlinx.coroutines.launch

class SplashViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Receives success or error wrapping the server response, or null after a failed call, so
     * observers must handle all three.
     */
    var mAppInstalledResponse: MutableLiveData<ApiStatusReponse<CommonMessageResponse>> =
        MutableLiveData()

    fun trackAppInstall(logoutServiceRequest: BranchIOInstallRequest) {
        viewModelScope.launch {
            doTraceInstall(logoutServiceRequest)
        }
    }

    private suspend fun doTraceInstall(request: BranchIOInstallRequest) {
        // On failure the request and endpoint are logged and the progress flag is cleared, because
        // the true set at the start of apiCallBlock would otherwise stay on.
        safeApiCall(this, catchBlock = { ex ->
            errorLogFromSafeAPIException(
                request.toString(),
                "POST",
                "api/custom/branchio/download-app-track",
                "appInstalled",
                ex
            )

            mAppInstalledResponse.value = null
            showProgressbar.value = false
        }, apiCallBlock = {
            showProgressbar.value = true

            val response = apiService.appInstalled(request)

            showProgressbar.value = false

            if (response.status) {
                // The response's own status flag chooses success or error, and both wrap the same
                // response object.
                mAppInstalledResponse.value = ApiStatusReponse.success(response)
            } else
                mAppInstalledResponse.value = ApiStatusReponse.error(response)
        })
    }
}
