/*
 * Runs registration and login for the profile screen: each public method launches a coroutine in
 * viewModelScope that calls apiService through safeApiCall and posts the outcome to a LiveData the
 * UI observes. Both flows set showProgressbar to true before the request and back to false on each
 * path afterwards. A true status yields ApiStatusReponse.success, and any other status wraps the
 * response with ApiStatusReponse.error. The exception handler logs the request and publishes null
 * instead. Only login writes to SharedPref and Constants, saving the encrypted tokens and the
 * user's identity before it publishes success.
 */
package com.norvora.ui.viewModels

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.norvora.base.networking.requests.LoginRequest
import com.norvora.base.networking.requests.RegisterRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.LoginResponse
import com.norvora.base.networking.responses.RegisterResponse
import com.norvora.base.utils.Constants
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall
import com.norvora.base.utils.SecureEncryption
import com.norvora.base.utils.SharedPref

import kotlinx.coroutines.launch

class CreateYourProfileViewModel(application: Application) : BaseViewModel(application) {

    //registration api
    var mUserRegisterResponse = MutableLiveData<ApiStatusReponse<RegisterResponse>>()

    /**
     * Starts a registration rather than a profile fetch; its result arrives in
     * mUserRegisterResponse, and the coroutine is cancelled if the ViewModel is cleared.
     */
    fun getUserProfile(request: RegisterRequest) {
        viewModelScope.launch {
            doUserProfile(request)
        }
    }

    /**
     * Holds the latest login outcome: success, error, or null after an exception.
     */
    var mUserLoginResponse = MutableLiveData<ApiStatusReponse<LoginResponse>>()


    fun getUserLogin(request: LoginRequest) {
        viewModelScope.launch {
            doUserLogin(request)
        }
    }

    private suspend fun doUserLogin(loginRequest: LoginRequest) {

        // The first lambda is the exception handler given to safeApiCall; it logs the request with
        // its method, endpoint and tag, then clears the spinner and publishes null.
        safeApiCall(this,
            { e ->
                errorLogFromSafeAPIException(
                    loginRequest.toString(),
                    "POST",
                    "api/custom/login?_format=json",
                    "login",
                    e
                );
               showProgressbar.value =false
                mUserLoginResponse.value = null
            }) {
            showProgressbar.value =true
            val response = apiService.login(loginRequest)
            if (response.status) {
                // Builds one cipher from fixed arguments and uses it for both tokens. A missing
                // token or a null encryption result makes the non-null assertion throw.
                val secureEncryption = SecureEncryption.getDefault(
                    "NorvoraAndroidNative",
                    "Salt",
                    ByteArray(16)
                )

                // Tokens are stored encrypted
                SharedPref.write(
                    "accesstoken",
                    response.data?.accessToken?.let { secureEncryption?.encryptOrNull(it) }!!
                )
                SharedPref.write(
                    "refreshtoken",
                    response.data?.refreshToken?.let { secureEncryption?.encryptOrNull(it) }!!
                )

                // The optional fields are written only when they are non-null, and userId goes
                // through toInt before it is stored.
                response.data?.userName?.let {
                    SharedPref.write("userName",it)
                }
                response.data?.userId?.let {
                    SharedPref.write("useridkey",it.toInt())
                }
                // The login name is stored under both email keys, and both login flags and
                // Constants.IS_LOGGED_IN are set before success is published, so observers only
                // react once the session is saved.
                SharedPref.write("userEmailID",  loginRequest.userName)
                SharedPref.write("userEmail",loginRequest.userName)
                SharedPref.write("isLogin",true)
                SharedPref.write("isUserLogin",true)
                Constants.IS_LOGGED_IN=true

                mUserLoginResponse.value = ApiStatusReponse.success(response)

                showProgressbar.value =false
            } else {
                showProgressbar.value =false
            // A false status still delivers the response, wrapped as an error, rather than null.
            mUserLoginResponse.value = ApiStatusReponse.error(response)

            }
        }
    }

    private suspend fun doUserProfile(registerRequest: RegisterRequest) {

        safeApiCall(this,
            { e ->
                errorLogFromSafeAPIException(
                    registerRequest.toString(),
                    "POST",
                    "api/custom/v2/clientsignup?_format=json",
                    "userRegister",
                    e
                );
              showProgressbar.value =false
                mUserRegisterResponse.value = null
            }) {
            showProgressbar.value =true
            val response = apiService.userRegister(registerRequest)
            // Unlike login, this clears the spinner before the status check; registration stores
            // nothing locally.
            showProgressbar.value =false
            // Comparing with true sends a null status to the error branch.
            if (response.status == true) {

                mUserRegisterResponse.value = ApiStatusReponse.success(response)

            } else {
                mUserRegisterResponse.value = ApiStatusReponse.error(response)

            }
        }
    }
}
