/*
 * Loads a carer's profile and the list of active jobs, and sends carer invitations for chosen
 * jobs, each with one request through apiService. Every public method starts a coroutine in
 * viewModelScope and runs its call inside safeApiCall, raising showProgressbar before the call and
 * lowering it after. The result is then posted to that flow's own LiveData, wrapped as success or
 * error. On an exception the catch block logs the request, method and endpoint, lowers the
 * progress bar and posts null, so observers of the three response fields must treat null as the
 * failure case.
 */
package com.norvora.ui.viewModels

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.norvora.base.networking.requests.CarerProfileRequest
import com.norvora.base.networking.requests.FetchActiveJobsRequest
import com.norvora.base.networking.requests.InviteCarerForJobRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.CarerProfileResponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.networking.responses.FetchActiveJobsResponse
import com.norvora.base.utils.Constants
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall

import kotlinx.coroutines.launch

class ProfileViewModel(application: Application) : BaseViewModel(application) {

    //Mutable Live Data
    var mCarerProfileResponse = MutableLiveData<ApiStatusReponse<CarerProfileResponse>>()
    var mMessageSearchCallback = MutableLiveData<String>()
    var mFetchActiveJobsResponse = MutableLiveData<ApiStatusReponse<FetchActiveJobsResponse>>()
    var mOnInvitationSentResponse = MutableLiveData<ApiStatusReponse<CommonMessageResponse>>()

    fun inviteCarerForSelectedJobs(request : InviteCarerForJobRequest){
        viewModelScope.launch {
            doInviteCarerForSelectedJobs(request)
        }
    }

    private fun doInviteCarerForSelectedJobs(request: InviteCarerForJobRequest) {
        viewModelScope.launch {
            // If the call throws, catchBlock logs the request under POST and this endpoint, then
            // posts null in place of a status wrapper and hides the progress bar.
            safeApiCall(viewModel = this@ProfileViewModel, apiCallBlock = {
                showProgressbar.value = true
                val response = apiService.inviteCarerForSelectedJobs(request)
                showProgressbar.value = false
                if(response.status){
                    // response.status chooses the wrapper. True posts success and false posts
                    // error, and both carry the same response object, so the observer always
                    // receives the whole body.
                    mOnInvitationSentResponse.value = ApiStatusReponse.success(response)
                }else{
                    mOnInvitationSentResponse.value = ApiStatusReponse.error(response)
                }
            }, catchBlock = { exception: Exception ->
                errorLogFromSafeAPIException(request.toString(), "POST", "api/custom/invite/carer/for/job?_format=json", "inviteCarerForSelectedJobs", exception)
                mOnInvitationSentResponse.value = null
                showProgressbar.value = false
            })
        }
    }

    fun getCarersProfile(request: CarerProfileRequest){
        // Overwrites any coordinates the caller set with Constants.LATITUDE and
        // Constants.LONGITUDE, changing the passed-in request object itself before it is sent.
        request.latitude = Constants.LATITUDE
        request.longitude = Constants.LONGITUDE

        viewModelScope.launch {
            getCarersProfileDetail(request)
        }
    }

    /**
     * This is a suspend function, unlike the other two helpers, so it runs inside the coroutine
     * launched by getCarersProfile rather than starting one of its own.
     */
    private suspend fun getCarersProfileDetail(request: CarerProfileRequest) {
        safeApiCall(viewModel = this, apiCallBlock = {
            showProgressbar.value = true
            val response = apiService.carerProfileDetails(request)
            showProgressbar.value = false
            if(response.status){
                // When status is true but data is null, nothing is posted, so observers keep their
                // previous value even though the progress bar has already been hidden.
                response.data?.let {
                    mCarerProfileResponse.value = ApiStatusReponse.success(response)
                }
            }else{
                // Error responses are posted whether or not data is present, so only the success
                // path depends on data.
                mCarerProfileResponse.value = ApiStatusReponse.error(response)
            }
        }, catchBlock = { exception: Exception ->
            errorLogFromSafeAPIException(request.toString(), "POST", "api/custom/carerview?_format=json", "carerProfileDetails", exception)
            showProgressbar.value = false
            mCarerProfileResponse.value = null
        })
    }

    fun getAllActiveJobs(request: FetchActiveJobsRequest){
        viewModelScope.launch {
            doFetchAllActiveJobs(request)
        }
    }

    private fun doFetchAllActiveJobs(request: FetchActiveJobsRequest) {
        viewModelScope.launch {
            // The shape matches the invitation flow: status picks success or error, and a thrown
            // exception posts null after logging this endpoint.
            safeApiCall(viewModel = this@ProfileViewModel, apiCallBlock = {
                showProgressbar.value = true
                val response = apiService.getAllActiveJobs(request)
                showProgressbar.value = false
                if(response.status){
                    mFetchActiveJobsResponse.value = ApiStatusReponse.success(response)
                }else{
                    mFetchActiveJobsResponse.value = ApiStatusReponse.error(response)
                }
            }, catchBlock = { exception: Exception ->
                errorLogFromSafeAPIException(request.toString(), "POST", "api/custom/get/active/job?_format=json", "getAllActiveJobs", exception)
                mFetchActiveJobsResponse.value = null
                showProgressbar.value = false
            })
        }

    }

}
