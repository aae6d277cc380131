/*
 * Sends a tell-us-your-need request and publishes the outcome through LiveData. The public method
 * launches a coroutine in viewModelScope that runs the private suspend call. That call wraps
 * apiService.addTellUsYourNeed in safeApiCall and sets the inherited showProgressbar on before the
 * request and off after it. Observers get success for a true status, error for a false one, and
 * null when the catch block runs.
 */
package com.norvora.ui.viewModels

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.norvora.base.networking.requests.TellUsYourNeedRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.TellUsYourNeedResponse
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall

import kotlinx.coroutines.launch

class TellUsYourNeedViewModel(application: Application) : BaseViewModel(application) {

    /**
     * The catch block posts null here, so observers must treat null as a failure case, apart from
     * success and error.
     */
    var mTellUsYourNeedResponse: MutableLiveData<ApiStatusReponse<TellUsYourNeedResponse>> =
        MutableLiveData()

    fun sendTellUsYourNeedData(
        request: TellUsYourNeedRequest,
    ) {
        // Launched in viewModelScope, so the request is cancelled if the view model is cleared.
        viewModelScope.launch {
            sendTellUsYourNeedDataAPI(request)
        }
    }

    private suspend fun sendTellUsYourNeedDataAPI(
        request: TellUsYourNeedRequest,
    ) {
        safeApiCall(
            this,
            catchBlock = { e ->
                errorLogFromSafeAPIException(
                    request.toString(),
                    "POST",
                    "api/custom/v2/tuyn?_format=json",
                    "addTellUsYourNeed", e
                )
                showProgressbar.value = false
                mTellUsYourNeedResponse.value = null
            },
            apiCallBlock = {
                showProgressbar.value = true
                val response = apiService.addTellUsYourNeed(
                    request
                )
                showProgressbar.value = false
                if (response.status) {
                    // Both branches keep the whole response, so an error result still carries its
                    // payload to the observer.
                    mTellUsYourNeedResponse.value =
                        ApiStatusReponse.success(
                            response
                        )
                } else {
                    mTellUsYourNeedResponse.value =
                        ApiStatusReponse.error(
                            response
                        )
                }
            }
        )
    }
}
