/*
 * Runs two address searches on the view model's coroutine scope and publishes each outcome to its
 * own LiveData for observers. Each public entry point launches a coroutine that passes the request
 * to safeApiCall with two lambdas. The call block raises the shared showProgressbar flag around
 * the request and wraps the reply as success or error according to its status field. The catch
 * block logs the failure, lowers the flag and posts null.
 */
package com.norvora.ui.viewModels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norvora.base.networking.requests.CarerSearchAddressRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.CarerSearchAddressListResponse
import com.norvora.base.networking.responses.CarerSearchAddressListType1Response
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall
import kotlinx.coroutines.launch

class SearchAddressViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Observers must handle three states: a success wrapper, an error wrapper when the reply's
     * status is false, or null after an exception.
     */
    var mSearchAddressResponse = MutableLiveData<ApiStatusReponse<CarerSearchAddressListResponse>>()
    var mSearchAddress1Response =
        MutableLiveData<ApiStatusReponse<CarerSearchAddressListType1Response>>()

    /**
     * Returns at once; the result arrives only through mSearchAddressResponse, and the coroutine
     * is cancelled when the view model is cleared.
     */
    fun getSearchAddress(request: CarerSearchAddressRequest) {
        viewModelScope.launch {
            doSearch(request)
        }
    }

    /**
     * Both lambdas set the progress flag to false, so the indicator clears whether the call
     * returns or throws.
     */
    private suspend fun doSearch(request: CarerSearchAddressRequest) {
        safeApiCall(this,
            catchBlock = { ex ->
                errorLogFromSafeAPIException(
                    request.toString(),
                    "POST",
                    "api/custom/search_address_api?_format=json",
                    "clientSearchAddress",
                    ex
                )
                showProgressbar.value = false
                mSearchAddressResponse.value = null
            }, apiCallBlock = {
                showProgressbar.value = true
                val response = apiService.clientSearchAddress(request)
                showProgressbar.value = false
                if (response.status)
                    mSearchAddressResponse.value = ApiStatusReponse.success(response)
                else
                    mSearchAddressResponse.value = ApiStatusReponse.error(response)
            })
    }

    fun getSearchAddressType1(request: CarerSearchAddressRequest) {
        viewModelScope.launch {
            doSearch1(request)
        }
    }

    /**
     * Follows the doSearch flow but calls clientSearchAddress1 and logs under its own tag, while
     * the log reuses the same endpoint path.
     */
    private suspend fun doSearch1(request: CarerSearchAddressRequest) {
        safeApiCall(this,
            catchBlock = { ex ->
                errorLogFromSafeAPIException(
                    request.toString(),
                    "POST",
                    "api/custom/search_address_api?_format=json",
                    "clientSearchAddress1",
                    ex
                )
                showProgressbar.value = false
                mSearchAddress1Response.value = null
            }, apiCallBlock = {
                showProgressbar.value = true
                val response = apiService.clientSearchAddress1(request)
                showProgressbar.value = false
                if (response.status)
                    mSearchAddress1Response.value =
                        ApiStatusReponse.success(response)
                else
                    mSearchAddress1Response.value =
                        ApiStatusReponse.error(response)
            })
    }

}
