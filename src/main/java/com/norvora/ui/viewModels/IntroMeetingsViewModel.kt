/*
 * Fetches the intro meeting list for a request and publishes the result through
 * mIntroMeetingsResponse, toggling showProgressbar around the call. getIntroMeetings starts a
 * coroutine that runs the request through safeApiCall, whose catch block logs the request's string
 * form and clears both the progress flag and the result.
 */
package com.norvora.ui.viewModels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norvora.base.networking.requests.GetIntroMeetingListRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.GetIntroMeetingListResponse
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall
import kotlinx.coroutines.launch

class IntroMeetingsViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Null means the catch block ran, so observers must handle it as well as the success and error
     * wrappers.
     */
    var mIntroMeetingsResponse: MutableLiveData<ApiStatusReponse<GetIntroMeetingListResponse>> = MutableLiveData()

    fun getIntroMeetings(
        request : GetIntroMeetingListRequest,
    ) {
        viewModelScope.launch {
            doGetIntroMeetings(request)
        }
    }

    private suspend fun doGetIntroMeetings(
        request : GetIntroMeetingListRequest,
    ) = safeApiCall(
        this,
        catchBlock = { throwable ->
            val params = request.toString()
            errorLogFromSafeAPIException(
                params,
                "POST",
                "api/custom/client_intro_meeting_list",
                "getIntroMeetingsClient",
                throwable
            )
            showProgressbar.value = false
            mIntroMeetingsResponse.value = null
        },
        apiCallBlock = {
            showProgressbar.value = true
            val mResponse = apiService.getIntroMeetingsClient(request)
            showProgressbar.value = false
            if (mResponse.status) {
                // A true status with null data leaves the LiveData unchanged, so observers keep
                // any earlier value.
                if (mResponse.data != null)
                    mIntroMeetingsResponse.value = ApiStatusReponse.success(mResponse)
            } else {
                mIntroMeetingsResponse.value = ApiStatusReponse.error(mResponse)
            }
        }
    )
}
