/*
 * Fetches a recommendation list from a POST endpoint and publishes the outcome through LiveData.
 * getAllRecommendations launches the work in viewModelScope, so it is tied to the view model's
 * lifetime. safeApiCall receives a logging block and a request block, and both write
 * showProgressbar and mAllRecommendationsResponse.
 */
package com.norvora.ui.viewModels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norvora.base.networking.requests.GetCarersAllRecommendationForClientRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.GetCarerAllRecommendationClientResponse
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall
import kotlinx.coroutines.launch

class MoreRecommendationListViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Observers receive success, error or null, and within this class null is posted only by the
     * logging block below.
     */
    var mAllRecommendationsResponse: MutableLiveData<ApiStatusReponse<GetCarerAllRecommendationClientResponse>> =
        MutableLiveData()

    fun getAllRecommendations(request: GetCarersAllRecommendationForClientRequest) {
        viewModelScope.launch {
            doGetAllRecommendations(request)
        }
    }

    private suspend fun doGetAllRecommendations(
        request: GetCarersAllRecommendationForClientRequest
    ) {
        safeApiCall(
            this,
            {
                // Logs the request text, HTTP method and endpoint along with the value passed in
                // as it.
                errorLogFromSafeAPIException(
                    request.toString(),
                    "POST",
                    "api/custom/get/all/recommendation/list?_format=json",
                    "getCarerMyRecommendation",
                    it
                )
                showProgressbar.value = false
                mAllRecommendationsResponse.value = null
            },

            {
                showProgressbar.value = true
                val response = apiService.getCarerMyRecommendation(request)
                showProgressbar.value = false
                if (response.status) {  // sucess
                    // When status is true but data is null, nothing is posted and observers keep
                    // the previous value.
                    response.data?.let {
                        mAllRecommendationsResponse.value = ApiStatusReponse.success(response)
                    }
                } else {//error
                    mAllRecommendationsResponse.value = ApiStatusReponse.error(response)
                }
            }
        )

    }
}
