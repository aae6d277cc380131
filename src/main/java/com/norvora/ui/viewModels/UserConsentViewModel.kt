/*
 * Submits a user consent request through apiService and publishes the result as LiveData.
 * setUserConsent starts a coroutine in viewModelScope that calls doSetUserConsent. That method
 * shows the inherited progress flag during the call, hides it afterwards, and stores a success or
 * error wrapper in mConsentUpdateResponse.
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

class UserConsentViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Observers receive success, error, or null from the handler lambda; when status is true but
     * data is null, nothing new is posted.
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
                // The handler records the request string, the POST method, the endpoint and its
                // argument, then hides progress and sets the LiveData to null.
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
            // A false status still wraps the full response, so observers can read its fields
            // through the error result.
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
