/*
 * Loads and saves a client's notification preferences through apiService and publishes each
 * outcome in a LiveData, as a success wrapper, an error wrapper, or null when the call throws.
 * Each public method launches a coroutine that runs a private suspend function inside safeApiCall.
 * The shared showProgressbar flag is set true before the request and false after it or in the
 * exception handler.
 */
package com.norvora.ui.viewModels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norvora.base.networking.requests.ClientNotificationSaveRequest
import com.norvora.base.networking.requests.LogoutServiceRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.ClientGetPreferenceNotificationResponse
import com.norvora.base.networking.responses.NotificationSaveResponse
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall
import kotlinx.coroutines.launch

class NotificationControlViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Holds the fetch outcome: success when response.status is true, error when it is false, null
     * when the request throws.
     */
    var mNotificationGetResponse: MutableLiveData<ApiStatusReponse<ClientGetPreferenceNotificationResponse>?> =
          MutableLiveData()
     /**
      * Holds the save outcome with the same success, error and null meanings as the fetch result.
      */
     var mNotificationSaveResponse: MutableLiveData<ApiStatusReponse<NotificationSaveResponse>?> =
          MutableLiveData()

    /**
     * API call to get notification preference
     */
    fun getNotificationPreference(request: LogoutServiceRequest) {
        // viewModelScope cancels the pending request when the ViewModel is cleared.
        viewModelScope.launch {
            getNotificationLastSavedData(request)
        }
    }

    /**
     * API call to save the Notification preference
     */
    fun saveNotificationData(request: ClientNotificationSaveRequest) {
        viewModelScope.launch {
            saveNotification(request)
        }
    }

    /**
     * Fetches the last saved notification preferences
     */
    private suspend fun getNotificationLastSavedData(request: LogoutServiceRequest) {
        // The lambda runs only when the request throws. It logs the endpoint and turns the spinner
        // off, and posting null lets observers tell a thrown failure from a server error response.
        safeApiCall(this,
            { e: Exception ->
                errorLogFromSafeAPIException(
                    request.toString(),
                    "POST",
                    "api/custom/get-notification-preferences?_format=json",
                    "clientGetNotificationControl", e
                )
                showProgressbar.value = false
                mNotificationGetResponse.value = null
            })
        {
            showProgressbar.value = true
            // Suspends until the server replies, and the spinner stays visible meanwhile.
            val response = apiService.clientGetNotificationControl(request)
            showProgressbar.value = false
            if (response.status) {
                mNotificationGetResponse.value = ApiStatusReponse.success(response)
            } else {
                //Failure handling
                mNotificationGetResponse.value = ApiStatusReponse.error(response)
            }
        }
    }

    private suspend fun saveNotification(request: ClientNotificationSaveRequest) {
        safeApiCall(this,
            { e: Exception ->
                errorLogFromSafeAPIException(
                    request.toString(),
                    "POST",
                    "api/custom/save-notification-preferences?_format=json",
                    "clientSaveNotificationControl", e
                )
                showProgressbar.value = false
                mNotificationSaveResponse.value = null
            })
        {
            showProgressbar.value = true
            val response = apiService.clientSaveNotificationControl(request)
            showProgressbar.value = false
            if (response.status) {
                val result = response.data
                // Success is posted only when data is present, so a true status with null data
                // leaves the previous value in place.
                if (result != null) {
                    //Success handling
                    mNotificationSaveResponse.value = ApiStatusReponse.success(response)
                }
            } else {
                showProgressbar.value = false
                //Failure handling
                mNotificationSaveResponse.value = ApiStatusReponse.error(response)
            }
        }
    }
}
