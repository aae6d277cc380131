/*
 * Fetches terms and privacy content from the API and publishes it through LiveData. getTerms
 * launches a coroutine in viewModelScope that runs doLogin. doLogin wraps
 * apiService.termsAndCondition in safeApiCall and shows the inherited progress bar for the
 * duration of the call. A true status is posted as success, a false one as error, and a caught
 * failure as null after it is logged.
 */
package com.norvora.ui.viewModels

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.norvora.base.networking.requests.TermsAndConditionRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.TermsAndConditionResponse
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall

import kotlinx.coroutines.launch

class TermsAndConditionViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Null posted here means the request failed, so observers need a null check besides success
     * and error.
     */
    var mTermsResponse : MutableLiveData<ApiStatusReponse<TermsAndConditionResponse>> = MutableLiveData()

    fun getTerms(request: TermsAndConditionRequest){
        viewModelScope.launch {
            doLogin(request)
        }
    }


    private suspend fun doLogin(termsAndConditionRequest: TermsAndConditionRequest) {
        // The catch block logs the request text, method, path and exception, then clears the
        // result and hides the spinner.
        safeApiCall(this   , catchBlock = { e ->

            errorLogFromSafeAPIException(
                termsAndConditionRequest.toString(),
                "POST",
                "api/custom/terms_and_privacy_content?_format=json",
                "termsAndCondition",
                e
            )
            mTermsResponse.value = null
            showProgressbar.value = false

        },
            apiCallBlock = {
                showProgressbar.value = true
               val response  =  apiService.termsAndCondition(termsAndConditionRequest)
                showProgressbar.value = false
                if (response.status) {
                    mTermsResponse.value =
                        ApiStatusReponse.success(
                            response
                        )
                } else {
                  mTermsResponse.value =
                         ApiStatusReponse.error(
                            response
                        )
                }
            })
    }
}
