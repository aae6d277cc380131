/*
 * Runs two sign-in network calls on the view model's coroutine scope and reports each outcome
 * through observable LiveData. Each public entry point launches a private suspend function that
 * wraps its request in safeApiCall and sets the inherited progress flag on before the request and
 * off after it. A thrown failure posts null, a false status posts an error wrapper, and anything
 * else posts a success wrapper. A successful login first saves encrypted tokens, user details and
 * logged-in flags, then posts success, so observers reading that stored state find it already
 * written.
 */
package com.norvora.ui.viewModels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norvora.base.networking.requests.LoginRequest
import com.norvora.base.networking.requests.LoginTypeRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.LoginResponse
import com.norvora.base.networking.responses.LoginTypeResponse
import com.norvora.base.utils.Constants
import com.norvora.base.utils.SecureEncryption
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall
import kotlinx.coroutines.launch

class UserLoginViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Holds null after a thrown failure, an error wrapper when status is false, or a success
     * wrapper once login data has been stored.
     */
    var mLoginResponse: MutableLiveData<ApiStatusReponse<LoginResponse>?> = MutableLiveData()
    /**
     * Takes the same three outcomes as the login result, for the client login-type lookup.
     */
    var mLoginTypeResponse: MutableLiveData<ApiStatusReponse<LoginTypeResponse>?> =
        MutableLiveData()

    /**
     * Returns at once; the result arrives later through mLoginResponse, and the launch is
     * cancelled along with the view model's scope.
     */
    fun getLogin(request: LoginRequest) {
        viewModelScope.launch {
            doLogin(request)
        }
    }

    private suspend fun doLogin(loginRequest: LoginRequest) {
        safeApiCall(catchBlock = {
            errorLogFromSafeAPIException(
                loginRequest.toString(),
                "POST",
                "api/custom/login?_format=json",
                "login",
                it
            )
            mLoginResponse.value = null
            showProgressbar.value = false
        }, apiCallBlock = {
            showProgressbar.value = true
            val response = apiService.login(loginRequest)
            showProgressbar.value = false
            if (!response.status)
                mLoginResponse.value = ApiStatusReponse.error(response)
            else {
                val secureEncryption: SecureEncryption? = SecureEncryption.getDefault(
                    "NorvoraAndroidNative",
                    "Salt", ByteArray(16)
                )
                // Tokens are stored encrypted; a missing token fails the login flow
                SharedPref.write(
                    "accesstoken",
                    (response.data?.accessToken?.let { secureEncryption?.encryptOrNull(it) })!!
                )
                SharedPref.write(
                    "refreshtoken",
                    (response.data?.refreshToken?.let { secureEncryption?.encryptOrNull(it) })!!
                )

                // Optional fields are written only when present, so a missing value leaves
                // whatever was stored under that key before.
                response.data?.let { data ->
                    data.userName?.let { SharedPref.write("userName", it) }
                }

                response.data?.let { data ->
                    data.userId?.let { SharedPref.write("useridkey", it.toInt()) }
                }

                response.data?.let { data ->
                    data.tokenType?.let { SharedPref.write("tokentype", it) }
                }

                response.data?.let { data ->
                    data.expiresIn?.let { SharedPref.write("tokenexpiretime", it) }
                }
                // The request's userName is saved as the email under both keys.
                SharedPref.write("userEmail", loginRequest.userName)
                SharedPref.write("userEmailID", loginRequest.userName)
                SharedPref.write("isLogin", true)
                SharedPref.write("isUserLogin", true)
                // The global flag is set after the stored flags and before observers are told of
                // success.
                Constants.IS_LOGGED_IN = true
                mLoginResponse.value = ApiStatusReponse.success(response)
            }
        })

    }

    fun getLoginUserType(loginTypeRequest: LoginTypeRequest) {
        viewModelScope.launch {
            getUserType(loginTypeRequest)
        }
    }

    /**
     * Unlike login, a successful lookup writes nothing to storage and only posts the response.
     */
    private suspend fun getUserType(loginTypeRequest: LoginTypeRequest) {
        safeApiCall(catchBlock = {
            errorLogFromSafeAPIException(
                loginTypeRequest.toString(),
                "POST",
                "/api/custom/get-client-login-type",
                "getClientLoginType",
                it
            )
            mLoginTypeResponse.value = null
            showProgressbar.value = false
        }, apiCallBlock = {
            showProgressbar.value = true
            val response = apiService.getClientLoginType(loginTypeRequest)
            showProgressbar.value = false
            if (!response.status)
                mLoginTypeResponse.value = ApiStatusReponse.error(response)
            else {
                mLoginTypeResponse.value = ApiStatusReponse.success(response)
            }
        })
    }
}
