/*
 * Runs two network calls for carer recommendations, posting a new review and fetching the
 * recommended carer list, and publishes each result through its own LiveData. Each public method
 * launches a coroutine in viewModelScope that calls a private suspend function. That function
 * creates a client, turns showProgressbar on around the request and wraps the response as success
 * or error by its status flag. The first block handed to safeApiCall logs the failure, clears the
 * progress bar and sets the LiveData to null.
 */
package com.norvora.ui.viewModels

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.norvora.base.networking.WebClient
import com.norvora.base.networking.requests.RecommendCarerNewReviewRequest
import com.norvora.base.networking.requests.RecommendCarerRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.RecommendCarerNewReviewResponse
import com.norvora.base.networking.responses.RecommendCarerResponse
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall

import kotlinx.coroutines.launch

class RecommendCarerViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Observers get null here after a failed call, and a wrapped error when the call returns with
     * status false.
     */
    var mRecommendedCarerList: MutableLiveData<ApiStatusReponse<RecommendCarerResponse>> =
        MutableLiveData()

    var mRecommendedNewCarer: MutableLiveData<ApiStatusReponse<RecommendCarerNewReviewResponse>> =
        MutableLiveData()


    /**
     * Returns at once, and the result arrives later in mRecommendedNewCarer; overlapping calls
     * each set the value in turn.
     */
    fun setRecommendedCarerNewReview(request: RecommendCarerNewReviewRequest){

        viewModelScope.launch {
            doSetRecommendedCarerNewReview(request)
        }
    }

    private suspend fun doSetRecommendedCarerNewReview(request: RecommendCarerNewReviewRequest){

        val api= WebClient.create()
        safeApiCall(this,
            {
                errorLogFromSafeAPIException(request.toString(),
                    "POST","api/custom/add_review_rating?_format=json",
                    "carerRecommendationsNewReview",
                    it)
                // The progress bar is cleared here as well, because the request block may stop
                // after it was set true.
                showProgressbar.value=false
                mRecommendedNewCarer.value = null

            },
            {
                showProgressbar.value=true
                val response = api.setRecommendedCarerNewReview(request)
                showProgressbar.value=false

                if (response.status){
                    mRecommendedNewCarer.value = ApiStatusReponse.success(response)
                }else{
                    // A response with status false is still passed on, wrapped as an error, so
                    // observers keep its body.
                    mRecommendedNewCarer.value = ApiStatusReponse.error(response)
                }
            })

    }

    /**
     * Works like setRecommendedCarerNewReview, but the result goes to mRecommendedCarerList.
     */
    fun getRecommendedCarerList(request: RecommendCarerRequest){
        viewModelScope.launch {
            getCarerList(request)
        }


    }

    private suspend fun getCarerList(request: RecommendCarerRequest){

        val api= WebClient.create()
        safeApiCall(this,
            {
                errorLogFromSafeAPIException(request.toString(),
                    "POST","api/custom/carer_review_rating_detail?_format=json",
                    "carerRecommendationsList",
                    it)
                showProgressbar.value=false
                mRecommendedCarerList.value = null

            },
            {
                showProgressbar.value=true
                val response = api.getRecommendedCarerList(request)
                showProgressbar.value=false

                if (response.status){
                    mRecommendedCarerList.value = ApiStatusReponse.success(response)
                }else{
                    mRecommendedCarerList.value = ApiStatusReponse.error(response)
                }
            })

    }

}
