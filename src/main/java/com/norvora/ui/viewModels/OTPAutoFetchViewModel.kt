/*
 * Runs the two OTP network calls, generate and verify, and publishes their outcomes through two
 * LiveData fields. Each public method launches a coroutine that calls a private suspend function.
 * That function passes safeApiCall one lambda that logs and resets state, and another that raises
 * the progress flag, awaits apiService and posts success or error. Both flows share
 * showProgressbar, so one call finishing can hide it while the other still runs.
 */
package com.norvora.ui.viewModels

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.norvora.base.networking.requests.GenerateOtpRequest
import com.norvora.base.networking.requests.OTPVerifyRequest
import com.norvora.base.networking.requests.ResendOtpResponse
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.OTPVerifyResponse
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall

import kotlinx.coroutines.launch

class OTPAutoFetchViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Besides wrapped success or error, these fields can receive null from the first lambda given
     * to safeApiCall.
     */
    var mOtpVerifyResponse = MutableLiveData<ApiStatusReponse<OTPVerifyResponse>>()
    var mGenerateOtpResponse = MutableLiveData<ApiStatusReponse<ResendOtpResponse>>()


    /*
     * Method to generate OTP
     */
    fun generateOtp(request: GenerateOtpRequest) {

        // viewModelScope runs on the main dispatcher, so the direct value writes below happen on
        // the main thread, as LiveData requires.
        viewModelScope.launch {
            doGenerateOtp(request)
        }
    }

    private suspend fun doGenerateOtp(request: GenerateOtpRequest) {
        // The first lambda logs its argument with the request text, HTTP method and path, then
        // hides the progress bar and posts null.
        safeApiCall({
            errorLogFromSafeAPIException(request.toString(), "POST", "api/custom/client/generate_otp", "generateOtp", it)
            showProgressbar.value = false
            mGenerateOtpResponse.value = null
        }, {

            showProgressbar.value = true
            val generateOtp = apiService.generateOtp(request)
            showProgressbar.value = false
            // A true status with null data posts nothing, so observers keep the previous value.
            if (generateOtp.status) {
                if (generateOtp.data != null) {
                    mGenerateOtpResponse.value = ApiStatusReponse.success(generateOtp)
                }
            } else {
                mGenerateOtpResponse.value = ApiStatusReponse.error(generateOtp)
            }
        }
        )
    }

    /*
     * Method to verify OTP
     */
    fun verifyOtp(request: OTPVerifyRequest) {

        viewModelScope.launch {
            doCalculationOfCost(request)
        }
    }

    // Sends the OTP verification request and publishes the result
    private suspend fun doCalculationOfCost(request: OTPVerifyRequest) {
        safeApiCall({
            errorLogFromSafeAPIException(request.toString(), "POST", "api/custom/client/otp_verify", "verifyOtp", it)
            showProgressbar.value = false
            mOtpVerifyResponse.value = null
        }, {

            showProgressbar.value = true
            val verifyOtps = apiService.verifyOtp(request)
            showProgressbar.value = false
            if (verifyOtps.status) {
                if (verifyOtps.data != null) {
                    mOtpVerifyResponse.value = ApiStatusReponse.success(verifyOtps)
                }
            } else {
                mOtpVerifyResponse.value = ApiStatusReponse.error(verifyOtps)
            }
        }
        )
    }

}
