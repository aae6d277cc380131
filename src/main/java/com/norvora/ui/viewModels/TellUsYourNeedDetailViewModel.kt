/*
 * Sends five kinds of client requests through apiService and publishes each outcome in its own
 * LiveData for the screen to observe. Each public method launches a coroutine in viewModelScope
 * and calls a private suspend function. That function passes safeApiCall a failure lambda and a
 * body lambda. The body raises the shared showProgressbar flag, awaits the API call, lowers the
 * flag, then posts success or error based on response.status. The failure lambda logs the request,
 * clears the flag and posts null.
 */
package com.norvora.ui.viewModels

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.norvora.base.networking.requests.CloseJobRequest
import com.norvora.base.networking.requests.FavouriteCarerActionRequest
import com.norvora.base.networking.requests.TUYNTitleRequest
import com.norvora.base.networking.requests.TellUsYourNeedDetailsRequest
import com.norvora.base.networking.requests.TellUsYourNeedRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.networking.responses.TUYNTitleResponse
import com.norvora.base.networking.responses.TellUsYourNeedDetailsResponse
import com.norvora.base.networking.responses.TellUsYourNeedResponse
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall

import kotlinx.coroutines.launch

class TellUsYourNeedDetailViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Each of these five holds the latest result of one request: success(response) when status is
     * true, error(response) when it is false, and null after the failure lambda runs, so observers
     * must handle null.
     */
    var mTellUsYourNeedDetailsResponse = MutableLiveData<ApiStatusReponse<TellUsYourNeedDetailsResponse>>()
    var mTellUsYourNeedResponse = MutableLiveData<ApiStatusReponse<TellUsYourNeedResponse>>()
    var mGenerateTitle = MutableLiveData<ApiStatusReponse<TUYNTitleResponse>>()
    var mCloseJob = MutableLiveData<ApiStatusReponse<CommonMessageResponse>>()
    var mFavouriteCarerActionResponse = MutableLiveData<ApiStatusReponse<CommonMessageResponse>>()

    /**
     * Returns at once; the result arrives later through mFavouriteCarerActionResponse, and the
     * coroutine is cancelled with the ViewModel.
     */
    fun getFavouriteCarerAction(request: FavouriteCarerActionRequest) {
        viewModelScope.launch { doFavouriteCarerAction(request) }
    }

    private suspend fun doFavouriteCarerAction(request: FavouriteCarerActionRequest) {
        // The first lambda handles failures and receives the failure as it; the trailing lambda is
        // the request itself.
        safeApiCall(this, {
            // Logs the request text, HTTP method, endpoint path and a label together with the
            // failure, so a log entry can be matched to its call.
            errorLogFromSafeAPIException(request.toString(), "POST", "api/custom/client_favourite_carers_actions?_format=json", "favouriteUnFavouriteCarer", it)
            mFavouriteCarerActionResponse.value = null
            // The body may already have set the flag to true before failing, so it is reset here
            // to stop the progress indicator from staying up.
            showProgressbar.value = false
        }) {
            showProgressbar.value = true

            val response = apiService.favouriteUnFavouriteCarer(request)
            // The flag is lowered before the result is posted, so the indicator is hidden by the
            // time observers react.
            showProgressbar.value = false
            if (response.status) {
                // Unlike the other four calls, success is posted only when data is non-null; with
                // status true and null data nothing is posted and the previous value stays.
                val data = response.data as CommonMessageResponse.Message?
                data?.let {
                    mFavouriteCarerActionResponse.value = ApiStatusReponse.success(response)
                }
            } else {
                // Posts the whole response even on error, so observers can read the server's
                // message.
                mFavouriteCarerActionResponse.value = ApiStatusReponse.error(response)
            }
        }
    }


    fun closeJob(request: CloseJobRequest) {
        viewModelScope.launch { doCloseJob(request) }
    }

    private suspend fun doCloseJob(request: CloseJobRequest) {
        safeApiCall(this, {
            errorLogFromSafeAPIException(request.toString(), "POST", "api/custom/client/close-job?_format=json", "closeJob", it)
            // Here the flag is cleared before the LiveData is nulled, the reverse of the
            // favourite-carer handler; the same order is used by the last three handlers.
            showProgressbar.value = false
            mCloseJob.value = null
        }) {
            showProgressbar.value = true
            val response = apiService.closeJob(request)
            showProgressbar.value = false
            if (response.status) {
                // Posted whenever status is true, with no check on data.
                mCloseJob.value = ApiStatusReponse.success(response)
            } else {
                mCloseJob.value = ApiStatusReponse.error(response)
            }
        }
    }

    fun getTYUNTitle(request: TUYNTitleRequest) {
        viewModelScope.launch { generateTitleAPI(request) }
    }

    private suspend fun generateTitleAPI(request: TUYNTitleRequest) {
        safeApiCall(this, {
            // The log label matches the public method name getTYUNTitle, not this function's name.
            errorLogFromSafeAPIException(request.toString(), "POST", "api/custom/job/generate-title?_format=json", "getTYUNTitle", it)
            showProgressbar.value = false
            mGenerateTitle.value = null
        }) {
            showProgressbar.value = true
            val response = apiService.getTYUNTitle(request)
            showProgressbar.value = false
            if (response.status) {
                mGenerateTitle.value = ApiStatusReponse.success(response)
            } else {
                mGenerateTitle.value = ApiStatusReponse.error(response)
            }
        }
    }


    fun sendTellUsYourNeedData(request: TellUsYourNeedRequest) {
        viewModelScope.launch { sendTellUsYourNeedDataAPI(request) }
    }

    private suspend fun sendTellUsYourNeedDataAPI(request: TellUsYourNeedRequest) {
        safeApiCall(this, {
            // The label addTellUsYourNeed names the apiService method, while the path is the v2
            // tuyn endpoint.
            errorLogFromSafeAPIException(request.toString(), "POST", "api/custom/v2/tuyn?_format=json", "addTellUsYourNeed", it)
            showProgressbar.value = false
            mTellUsYourNeedResponse.value = null
        }) {
            showProgressbar.value = true
            val response = apiService.addTellUsYourNeed(request)
            showProgressbar.value = false
            if (response.status) {
                mTellUsYourNeedResponse.value = ApiStatusReponse.success(response)
            } else {
                mTellUsYourNeedResponse.value = ApiStatusReponse.error(response)
            }
        }
    }

    /**
     * Results arrive in mTellUsYourNeedDetailsResponse; the request goes out as a POST even though
     * it fetches details.
     */
    fun getTellUsYourNeedDetails(request: TellUsYourNeedDetailsRequest) {
        viewModelScope.launch { doTellUsYourNeedDetails(request) }
    }

    private suspend fun doTellUsYourNeedDetails(request: TellUsYourNeedDetailsRequest) {
        safeApiCall(this, {
            errorLogFromSafeAPIException(request.toString(), "POST", "api/custom/client_tuynview?_format=json", "tellUsYourNeedDetails", it)
            showProgressbar.value = false
            mTellUsYourNeedDetailsResponse.value = null
        }) {
            showProgressbar.value = true
            val response = apiService.tellUsYourNeedDetails(request)
            showProgressbar.value = false
            if (response.status) {
                mTellUsYourNeedDetailsResponse.value = ApiStatusReponse.success(response)
            } else {
                mTellUsYourNeedDetailsResponse.value = ApiStatusReponse.error(response)
            }
        }
    }

}
