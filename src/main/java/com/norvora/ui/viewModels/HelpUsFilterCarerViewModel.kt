/*
 * Requests a QCard in the view model's coroutine scope and exposes the result to observers through
 * mQCardResponse, using the inherited apiService. The request block wraps the reply as success or
 * error depending on its status flag. The other block logs the request with its method and path,
 * then posts null.
 */
package com.norvora.ui.viewModels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norvora.base.networking.requests.QCardRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.QCardResponse
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall
import kotlinx.coroutines.launch

class HelpUsFilterCarerViewModel(application: Application) : BaseViewModel(application) {

    var mQCardResponse = MutableLiveData<ApiStatusReponse<QCardResponse>?>()

    fun getQCard(request: QCardRequest) {
        viewModelScope.launch {
            doQCard(request)
        }
    }

    private suspend fun doQCard(qCardRequest: QCardRequest) {

        safeApiCall(this,
            {
                errorLogFromSafeAPIException(qCardRequest.toString(), "POST", "api/custom/qc_client?_format=json", "qCard", it)
                // Posting null clears any earlier result, so observers react to this attempt
                // rather than a stale reply.
                mQCardResponse.value = null
                showProgressbar.value = false

            },
            {
                showProgressbar.value = true
                val response = apiService.qCard(qCardRequest)
                showProgressbar.value = false

                // The reply's own status flag picks success or error, and both wrap the same
                // response object.
                if (response.status) {
                    mQCardResponse.value = ApiStatusReponse.success(response)
                } else {
                    mQCardResponse.value = ApiStatusReponse.error(response)
                }
            })

    }
}
