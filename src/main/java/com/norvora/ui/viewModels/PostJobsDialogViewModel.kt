/*
 * Runs a login request on the view model's coroutine scope and reports the outcome through a
 * LiveData field. getLogin launches doLogin, which passes an API block and an error handler to
 * safeApiCall. When the response status is true, doLogin stores tokens and user details in
 * SharedPref and sets a global logged-in flag before posting success. showProgressbar comes from
 * the base view model and is switched on and off around the call.
 */
package com.norvora.ui.viewModels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norvora.base.networking.requests.LoginRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.LoginResponse
import com.norvora.base.utils.Constants
import com.norvora.base.utils.SecureEncryption
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall
import kotlinx.coroutines.launch

class PostJobsDialogViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Observers receive success with the full response, error when the server status is false, or
     * null when the call throws.
     */
    var mLoginResponse : MutableLiveData<ApiStatusReponse<LoginResponse>> =
        MutableLiveData<ApiStatusReponse<LoginResponse>>()

    /**
     * Returns immediately; the result arrives later through mLoginResponse.
     */
    fun getLogin(request: LoginRequest) {
        viewModelScope.launch {
            doLogin(request)
        }
    }
    private suspend fun doLogin(loginRequest: LoginRequest) {
        // If apiService.login throws, the progress reset after it never runs, so catchBlock clears
        // the progress bar and posts null.
        safeApiCall(
            viewModel = this,
            catchBlock = { ex: Exception ->
                errorLogFromSafeAPIException(
                    loginRequest.toString(),
                    "POST",
                    "api/custom/login?_format=json",
                    "login",
                    ex)
                mLoginResponse.value = null
                showProgressbar.value =false
            },
            apiCallBlock = {
                showProgressbar.value =true
                val response = apiService.login(loginRequest)
                showProgressbar.value =false
                if (response.status)
                {
                    // Tokens are stored encrypted
                    val secureEncryption = SecureEncryption.getDefault("NorvoraAndroidNative","Salt",ByteArray(16))
                    // Only the access and refresh tokens are encrypted before storage; the fields
                    // below are written as plain values.
                    SharedPref.write("accesstoken", response.data?.accessToken?.let { secureEncryption?.encryptOrNull(it) }!!)
                    SharedPref.write("refreshtoken", response.data?.refreshToken?.let { secureEncryption?.encryptOrNull(it) }!!)
                    // Each optional field is written only when present, so a missing one leaves
                    // any earlier stored value under that key.
                    response.data?.userName?.let {
                        SharedPref.write("userName",
                            it
                        )
                    }
                    // userId is stored as an Int, converted with toInt.
                    response.data?.userId?.let {
                        SharedPref.write("useridkey",
                            it.toInt()
                        )
                    }
                    response.data?.tokenType?.let {
                        SharedPref.write("tokentype",
                            it
                        )
                    }
                    response.data?.expiresIn?.let {
                        SharedPref.write("tokenexpiretime",
                            it
                        )
                    }
                    // Stores the name the user typed in the request, not a field from the
                    // response.
                    SharedPref.write("userEmail", loginRequest.userName)
                    SharedPref.write("isLogin",true)
                    SharedPref.write("isUserLogin",true)
                    // Set before success is posted, so observers reacting to success already see
                    // the logged-in state.
                    Constants.IS_LOGGED_IN = true
                    mLoginResponse.value = ApiStatusReponse.success(response)
                }
                else
                {
                    // Nothing is written to SharedPref when the status is false.
                    mLoginResponse.value = ApiStatusReponse.error(response)
                }
            }

        )

    }
}
