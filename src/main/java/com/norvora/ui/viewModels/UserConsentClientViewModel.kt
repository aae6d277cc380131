/*
 * Sends a user consent update to the backend and exposes the outcome to observers. setUserConsent
 * launches a coroutine in viewModelScope that runs doSetUserConsent. That method sets the
 * inherited showProgressbar flag around apiService.userConsentUpdateForUser and writes the result
 * into mConsentUpdateResponse.
 */
package com.norvora.ui.viewModels

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.norvora.base.networking.requests.UserConsentRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.ConsentUpdateResponse
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall

import kotlinx.coroutines.launch

class UserConsentClientViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Holds a success, an error, or null after the handler lambda runs; a true status with null
     * data leaves the previous value in place.
     */
    var mConsentUpdateResponse: MutableLiveData<ApiStatusReponse<ConsentUpdateResponse>> = MutableLiveData()

    fun setUserConsent(request: UserConsentRequest) {
        viewModelScope.launch {
            doSetUserConsent(request)
        }
    }

    private suspend fun doSetUserConsent(request: UserConsentRequest) {
        safeApiCall(
            {
                // Logs the request text, HTTP method, endpoint path and the lambda's argument,
                // then clears the spinner and posts null.
                errorLogFromSafeAPIException(
                    request.toString(),
                    "POST",
                    "api/custom/save_user_consent?_format=json",
                    "userConsentUpdate",
                    it
                )
                showProgressbar.value = false
                mConsentUpdateResponse.value = null
            }
        ) {
            showProgressbar.value = true
            val response = apiService.userConsentUpdateForUser(request)
            showProgressbar.value = false
            // Success wraps the whole response object, not only its data field.
            if (response.status) {
                response.data?.let {
                    mConsentUpdateResponse.value = ApiStatusReponse.success(response)
                }
            } else {
                mConsentUpdateResponse.value = ApiStatusReponse.error(response)
            }
        }
    }
}
