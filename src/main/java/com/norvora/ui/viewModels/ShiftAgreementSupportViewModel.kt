/*
 * Sends two kinds of POST requests, a client action on a shift agreement and a shift
 * contact-support request, and publishes each outcome through its own LiveData. Each public method
 * launches a coroutine in viewModelScope that runs a private suspend function. That function
 * raises the shared showProgressbar flag and awaits the API call. It then posts a success or error
 * wrapper, chosen by the response's status flag. If the call throws, the catch block passed to
 * safeApiCall logs the request and endpoint, clears progress and posts null.
 */
package com.norvora.ui.viewModels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norvora.base.networking.WebClient
import com.norvora.base.networking.requests.ClientAppShiftAgreementActionRequest
import com.norvora.base.networking.requests.ClientAppSupportShiftRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall
import kotlinx.coroutines.launch

class ShiftAgreementSupportViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Holds the outcome of each shiftAgreementActionService call, so observers must handle null
     * from the failure path.
     */
    var mRejectAgreementResponse: MutableLiveData<ApiStatusReponse<CommonMessageResponse>> = MutableLiveData()
    /**
     * Holds the outcome of each shiftSupportService call, with the same success, error or null
     * cases.
     */
    var mShiftSupportResponse: MutableLiveData<ApiStatusReponse<CommonMessageResponse>> = MutableLiveData()


    /**
     * Returns at once, and the result arrives later on mRejectAgreementResponse.
     */
    fun shiftAgreementActionService(createChatRequest: ClientAppShiftAgreementActionRequest) {
        viewModelScope.launch { doShiftAgreementAction(createChatRequest) }
    }
    private suspend fun doShiftAgreementAction(request : ClientAppShiftAgreementActionRequest) {
        // A new client is built on every call.
        val norvoraAPIService = WebClient.create()
        safeApiCall(this@ShiftAgreementSupportViewModel,
            catchBlock = {
                e ->
                errorLogFromSafeAPIException(
                    request.toString(), "POST", "api/custom/client_agreement_shift_actions?_format=json",
                    "shiftAndAgreementClientAction", e
                )
                showProgressbar.value = false
                mRejectAgreementResponse.value = null
            }
        ) {
            showProgressbar.value = true
            val response = norvoraAPIService.shiftAndAgreementClientAction(request)
            showProgressbar.value = false
            // A false status means the server answered, and the whole response still goes to the
            // error wrapper.
            if (response.status) {
                mRejectAgreementResponse.value = ApiStatusReponse.success(response)
            } else {
                mRejectAgreementResponse.value = ApiStatusReponse.error(response)
            }
        }
    }



    /**
     * Returns at once, and the result arrives later on mShiftSupportResponse.
     */
    fun shiftSupportService(supportShiftRequest: ClientAppSupportShiftRequest) {
        viewModelScope.launch { doShiftSupport(supportShiftRequest) }
    }
    private suspend fun doShiftSupport(request : ClientAppSupportShiftRequest) {
        val norvoraAPIService = WebClient.create()
        safeApiCall(this@ShiftAgreementSupportViewModel,
            catchBlock = {
                    e ->
                errorLogFromSafeAPIException(
                    request.toString(), "POST", "api/custom/client_shift_contact_support?_format=json",
                    "shiftSupport", e
                )
                showProgressbar.value = false
                mShiftSupportResponse.value = null
            }
        ) {
            // The same showProgressbar flag is used by both requests.
            showProgressbar.value = true
            val response = norvoraAPIService.shiftSupport(request)
            showProgressbar.value = false
            if (response.status) {
                mShiftSupportResponse.value = ApiStatusReponse.success(response)
            } else {
                mShiftSupportResponse.value = ApiStatusReponse.error(response)
            }
        }
    }
}
