/*
 * Sends a forgot-password request in a coroutine tied to the view model and publishes the outcome
 * through mForgotPasswordResponse. forgotPasswordService launches doForgotPassword, which builds a
 * client and hands two blocks to safeApiCall. The shared showProgressbar flag is turned on before
 * the call and off afterwards in both blocks.
 */
package com.norvora.ui.viewModels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norvora.base.networking.WebClient
import com.norvora.base.networking.requests.ForgotPasswordRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.ForgotPasswordResponse
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall
import kotlinx.coroutines.launch

class ForgotPasswordViewModel(application: Application) : BaseViewModel(application) {

    var mForgotPasswordResponse = MutableLiveData<ApiStatusReponse<ForgotPasswordResponse>?>()

    fun forgotPasswordService(forgotPasswordRequest: ForgotPasswordRequest) {
        // viewModelScope launches on the main dispatcher, so the direct LiveData value assignments
        // below are allowed, and the job is cancelled when the view model is cleared.
        viewModelScope.launch {
            doForgotPassword(forgotPasswordRequest)
        }
    }


    private suspend fun doForgotPassword(forgotPasswordRequest: ForgotPasswordRequest) {
        val api = WebClient.create()

        safeApiCall(
            this, {
                errorLogFromSafeAPIException(forgotPasswordRequest.toString(), "POST", "api/custom/forgotpassword?_format=json", "forgotPassword", it)
                // The spinner is turned off here as well, because the request block may already
                // have set it to true.
                showProgressbar.value = false
                mForgotPasswordResponse.value = null
            },

            {
                showProgressbar.value = true
                val response = api.forgotPassword(forgotPasswordRequest)
                showProgressbar.value = false

                // A completed reply with status false is posted as error carrying the body, so
                // observers can tell it apart from the null posted by the other block.
                if (response.status) {
                    mForgotPasswordResponse.value = ApiStatusReponse.success(response)
                } else {
                    mForgotPasswordResponse.value = ApiStatusReponse.error(response)
                }
            }

        )
    }
}
