/*
 * Sends a Stripe payment checkout request and a shift/agreement approval request, and publishes
 * each result through its own LiveData. The public methods launch in viewModelScope, which runs on
 * the main thread and is cancelled when the ViewModel is cleared. They then call a private suspend
 * method that passes safeApiCall a logging lambda and a request lambda. Both paths write the
 * showProgressbar value from the base class.
 */
package com.norvora.ui.viewModels

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.norvora.base.networking.requests.ClientAppShiftAgreementActionRequest
import com.norvora.base.networking.requests.PaymentRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.networking.responses.PaymentCheckOutResponse
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall

import kotlinx.coroutines.launch

class PaymentCheckoutViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Observers of either LiveData can receive a success, an error, or null, which the logging
     * lambda posts.
     */
    var mPaymentCheckOutResponse = MutableLiveData<ApiStatusReponse<PaymentCheckOutResponse>>()
    var mApproveShiftResponse = MutableLiveData<ApiStatusReponse<CommonMessageResponse>>()

    fun getPaymentCheckOut(request: PaymentRequest) {
        viewModelScope.launch {
            getPaymentCheck(request)
        }
    }

    fun approveShift(request: ClientAppShiftAgreementActionRequest) {
        viewModelScope.launch {
            doApproveShift(request)
        }
    }

    private suspend fun doApproveShift(request: ClientAppShiftAgreementActionRequest) {
        safeApiCall(
            this as BaseViewModel, {

                    // Logs `it` with the request text, HTTP method, endpoint and call name, then
                    // hides the progress bar and posts null.
                    errorLogFromSafeAPIException(
                        request.toString(),
                        "POST",
                        "api/custom/client_agreement_shift_actions?_format=json",
                        "shiftAndAgreementClientAction",
                        it
                    )
                showProgressbar.value = false
                mApproveShiftResponse.value = null
            },
            apiCallBlock = {
                val serviceResponse =
                    apiService.shiftAndAgreementClientAction(request)

                showProgressbar.value = false

                if (serviceResponse.status) {

                    // The cast is to a nullable type, so null data returns from the lambda without
                    // posting anything and observers see no change. Data of any other type makes
                    // the cast throw.
                    serviceResponse.data as CommonMessageResponse.Message?
                        ?: return@safeApiCall

                    mApproveShiftResponse.value =
                        ApiStatusReponse.success(serviceResponse)
                } else {
                    // A false status posts an error built from the whole response.
                    mApproveShiftResponse.value = ApiStatusReponse.error(serviceResponse)
                }
            }
        )
    }

    private suspend fun getPaymentCheck(request: PaymentRequest) {

        safeApiCall(
            this as BaseViewModel, {

                    errorLogFromSafeAPIException(
                        request.toString(),
                        "POST",
                        "api/custom/client_shift_stripe_payment?_format=json",
                        "paymentCheckOut",
                        it
                    )
                showProgressbar.value = false
                mPaymentCheckOutResponse.value = null
            },
            apiCallBlock = {

                val serviceResponse = apiService.paymentCheckOut(request)

                if (serviceResponse.status) {
                    // Same null check as the approval call, but here the progress bar is hidden
                    // only in the error branch.
                    serviceResponse.data as PaymentCheckOutResponse.PaymentCheckOut?
                        ?: return@safeApiCall

                    mPaymentCheckOutResponse.value = ApiStatusReponse.success(serviceResponse)
                } else {
                    showProgressbar.value = false
                    mPaymentCheckOutResponse.value = ApiStatusReponse.error(serviceResponse)
                }
            }
        )
    }

}
