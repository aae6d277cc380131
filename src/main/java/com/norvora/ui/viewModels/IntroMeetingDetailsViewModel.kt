/*
 * Fetches a meeting's details from the API and publishes them through mMeetingDetailsResponse,
 * with showProgressbar switched on for the length of the request. getMeetingDetails launches the
 * work on viewModelScope, so it is cancelled when the view model is cleared; the response's status
 * and data fields decide what observers see.
 */
package com.norvora.ui.viewModels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norvora.base.networking.requests.MeetingDetailRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.networking.responses.MeetingDetailsResponse
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall
import kotlinx.coroutines.launch

class IntroMeetingDetailsViewModel(application: Application) : BaseViewModel(application) {

    var mMeetingDetailsResponse = MutableLiveData<ApiStatusReponse<MeetingDetailsResponse>>()
    var mCancelIntroMeetingResponse = MutableLiveData<ApiStatusReponse<CommonMessageResponse>>()

    fun getMeetingDetails(request: MeetingDetailRequest) {
        viewModelScope.launch {
            doGetMeetingDetails(request)
        }
    }

    private suspend fun doGetMeetingDetails(request: MeetingDetailRequest) {
        safeApiCall(this@IntroMeetingDetailsViewModel, {
            errorLogFromSafeAPIException(request.toString(), "POST", "api/custom/detail-meeting?_format=json", "meetingDetailsClient", it)

            showProgressbar.value = false
            // Null rather than an error wrapper marks a failed call, so observers must handle a
            // null value apart from a server-reported error.
            mMeetingDetailsResponse.value = null
        }) {
            showProgressbar.value = true

            val response = apiService.meetingDetailsClient(request)

            showProgressbar.value = false

            if (response.status) {
                // A successful status with null data posts nothing, which leaves observers with
                // their previous value while the progress bar is already hidden.
                if (response.data != null) {
                    mMeetingDetailsResponse.value = ApiStatusReponse.success(response)
                }
            } else {
                mMeetingDetailsResponse.value = ApiStatusReponse.error(response)
            }
        }
    }

}
