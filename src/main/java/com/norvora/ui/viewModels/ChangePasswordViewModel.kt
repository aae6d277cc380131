/*
 * Sends change-password, delete-user and logout requests and publishes each outcome through its
 * own LiveData. Every request follows the same path inside safeApiCall: showProgressbar is set
 * true, the API call runs, the progress flag is cleared, and the response is wrapped as success or
 * error according to response.status. The failure lambda logs the request through
 * errorLogFromSafeAPIException and sets the matching LiveData to null, so observers see null for a
 * thrown failure and an error wrapper for a server-reported one.
 */
package com.norvora.ui.viewModels

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.norvora.base.networking.WebClient
import com.norvora.base.networking.requests.ChangePasswordRequest
import com.norvora.base.networking.requests.LogoutServiceRequest
import com.norvora.base.networking.requests.UpdateMeetingReadRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.ChangePasswordResponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall

import kotlinx.coroutines.launch

class ChangePasswordViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Holds null after an exception, otherwise success when response.status is true and error when
     * it is false; the other two LiveData fields follow the same rule.
     */
    var mChangePasswordResponse = MutableLiveData<ApiStatusReponse<ChangePasswordResponse>>()
    var mLogOutResponse = MutableLiveData<ApiStatusReponse<CommonMessageResponse>>()
    var mDeleteUserResponse = MutableLiveData<ApiStatusReponse<CommonMessageResponse>>()

    fun changePassword(request: ChangePasswordRequest) { viewModelScope.launch { doChangePassword(request) } }
    fun deleteUser(request: UpdateMeetingReadRequest) { viewModelScope.launch { doDeleteUser(request) } }

    private suspend fun doDeleteUser(request: UpdateMeetingReadRequest){
        safeApiCall({ e ->
            errorLogFromSafeAPIException(request.toString(), "POST", "api/custom/custom_logout?_format=json", "deleteUser", e)
            mDeleteUserResponse.value = null
            // The progress flag is also cleared here, because when the call throws, the line that
            // hides it in the main block never runs.
            showProgressbar.value = false
        }) {
            showProgressbar.value = true
            // apiService comes from BaseViewModel.
            val response = apiService.deleteUser(request)
            showProgressbar.value = false
            if (response.status)  mDeleteUserResponse.value = ApiStatusReponse.success(response)
            else   mDeleteUserResponse.value = ApiStatusReponse.error(response)
        }
    }

    private suspend fun doChangePassword(changePasswordRequest: ChangePasswordRequest){
        // Builds a client for each call instead of using the inherited apiService.
        val api = WebClient.create()
        safeApiCall({ e ->
            errorLogFromSafeAPIException(changePasswordRequest.toString(), "POST", "api/custom/changepassword?_format=json", "changePassword", e)
            showProgressbar.value = false
            mChangePasswordResponse.value = null
        }) {
            showProgressbar.value = true
            val response = api.changePassword(changePasswordRequest)
            // The progress flag is cleared before the result is posted, so observers see the
            // spinner hidden by the time the result arrives.
            showProgressbar.value = false
            if (response.status)  mChangePasswordResponse.value = ApiStatusReponse.success(response)
            else   mChangePasswordResponse.value = ApiStatusReponse.error(response)
        }
    }

    /**
     * Calls safeApiCall directly on the caller rather than launching it in viewModelScope.
     */
    fun userLogOut(logoutServiceRequest: LogoutServiceRequest){
        safeApiCall({ e ->
            errorLogFromSafeAPIException(logoutServiceRequest.toString(), "POST", "api/custom/custom_logout?_format=json", "logOut", e)
            mLogOutResponse.value = null
            showProgressbar.value = false
        }) {
            showProgressbar.value = true
            val response = apiService.logOut(logoutServiceRequest)
            showProgressbar.value = false
            if (response.status)  mLogOutResponse.value = ApiStatusReponse.success(response)
            else   mLogOutResponse.value = ApiStatusReponse.error(response)
        }
    }
}
