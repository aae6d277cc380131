/*
 * Posts a ClientAppShiftAgreementActionRequest and publishes the outcome: approveShift launches
 * doApproveShift in viewModelScope, which calls apiService through safeApiCall and writes
 * mApproveShiftResponse, clearing the inherited showProgressbar on both the success and failure
 * paths.
 */
package com.norvora.ui.viewModels

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.norvora.base.networking.requests.ClientAppShiftAgreementActionRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall

import kotlinx.coroutines.launch

class StripeThreeDSecureViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Receives success, error, or null after a failed call, and a true status with null data
     * leaves it unchanged.
     */
    var mApproveShiftResponse: MutableLiveData<ApiStatusReponse<CommonMessageResponse>> =
        MutableLiveData()

    fun approveShift(request: ClientAppShiftAgreementActionRequest) {
        viewModelScope.launch {
            doApproveShift(request)
        }
    }

    private suspend fun doApproveShift(request: ClientAppShiftAgreementActionRequest) {
        // The failure path logs the request with its method and endpoint before setting the
        // LiveData to null.
        safeApiCall(this, catchBlock = { ex ->
            errorLogFromSafeAPIException(
                request.toString(),
                "POST",
                "api/custom/client_agreement_shift_actions?_format=json",
                "shiftAndAgreementClientAction",
                ex
            )
            showProgressbar.value = false
            mApproveShiftResponse.value = null
        }, apiCallBlock = {

            val response = apiService.shiftAndAgreementClientAction(request)

            showProgressbar.value = false

            if (response.status) {
                // When the status is true but no data came back, no value is posted, so observers
                // keep the last value they saw.
                if (response.data != null) {
                    mApproveShiftResponse.value = ApiStatusReponse.success(response)
                }
            } else
                mApproveShiftResponse.value = ApiStatusReponse.error(response)
        })
    }
}
