/*
 * Runs the edit-profile screen's network calls (country list, OTP generation, profile save and
 * token refresh) and publishes each outcome through its own LiveData. Each public method launches
 * a coroutine in viewModelScope and calls a private suspend function that wraps the API call in
 * safeApiCall. The shared showProgressbar flag from BaseViewModel is raised before a call and
 * lowered afterwards or in the catch block. A token refresh also re-encrypts the returned tokens
 * and writes them, with the user details, into SharedPref.
 */
package com.norvora.ui.viewModels

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.norvora.base.networking.requests.GenerateOtpRequest
import com.norvora.base.networking.requests.RequestTokenRequest
import com.norvora.base.networking.requests.ResendOtpResponse
import com.norvora.base.networking.requests.SaveUserProfileRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.networking.responses.CountriesListResponse
import com.norvora.base.networking.responses.LoginResponse
import com.norvora.base.utils.Constants
import com.norvora.base.utils.SecureEncryption
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall
import com.google.gson.JsonSyntaxException

import kotlinx.coroutines.launch

import timber.log.Timber

class EditUserProfileViewModel(application: Application): BaseViewModel(application) {

    /**
     * Observers get a success or error wrapper from the response status; a null value means the
     * call threw and the catch block ran.
     */
    var mEditUserProfileResponse = MutableLiveData<ApiStatusReponse<CommonMessageResponse>>()

    var mCountriesListResponse = MutableLiveData<ApiStatusReponse<CountriesListResponse>>()
    var mRefreshTokenResponse = MutableLiveData<ApiStatusReponse<LoginResponse>>()
    var mGenerateOtpResponse = MutableLiveData<ApiStatusReponse<ResendOtpResponse>>()

    /**
     * Returns at once; the result arrives later in mCountriesListResponse, on the coroutine's
     * dispatcher.
     */
    fun getCountriesList() {
        viewModelScope.launch {
            getCountriesListDetail()
        }
    }

    private suspend fun getCountriesListDetail() {
        safeApiCall(
            catchBlock = {
                errorLogFromSafeAPIException("","GET","api/custom/mangopay/countries-code/list?_format=json","getCountriesList",it)
                showProgressbar.value = false
                mCountriesListResponse.value = null
            }
        ) {
            showProgressbar.value = true
            val response = apiService.getCountriesList()
            showProgressbar.value = false
            // A successful status with null data posts nothing, so observers see no change in that
            // case.
            if (response.status) {
                if (response.data != null) {
                    mCountriesListResponse.value = ApiStatusReponse.success(response)
                }
            } else {
                mCountriesListResponse.value = ApiStatusReponse.error(response)
            }
        }
    }

    /**
     * The result arrives in mGenerateOtpResponse, which is set to null if the call throws.
     */
    fun generateOtp(request: GenerateOtpRequest) {
        viewModelScope.launch {
            doGenerateOtp(request)
        }
    }

    private suspend fun doGenerateOtp(request: GenerateOtpRequest) {
        safeApiCall(
            catchBlock = {
                errorLogFromSafeAPIException(request.toString(),"POST","api/custom/client/generate_otp","generateOtp",it)
                showProgressbar.value = false
                mGenerateOtpResponse.value = null
            }
        ) {
            showProgressbar.value = true
            val response = apiService.generateOtp(request)
            showProgressbar.value = false
            if (response.status) {
                if (response.data != null) {
                    mGenerateOtpResponse.value = ApiStatusReponse.success(response)
                }
            } else {
                mGenerateOtpResponse.value = ApiStatusReponse.error(response)
            }
        }
    }

    /**
     * The save result arrives in mEditUserProfileResponse; the request is sent as given, with no
     * checks here.
     */
    fun editUserProfile(request: SaveUserProfileRequest) {
        viewModelScope.launch {
            doEditUserProfile(request)
        }
    }

    /**
     * Rebuilds the refresh request from the stored encrypted refresh token before calling the
     * refresh endpoint.
     */
    fun getRefreshToken() {
        viewModelScope.launch {
            val encryptionUtil = SecureEncryption.getDefault("NorvoraAndroidNative", "Salt", ByteArray(16))
            val refreshTokenRequest = RequestTokenRequest()
            val refreshToken = SharedPref.read("refreshtoken", "")
            // If the helper is null or decryption fails, the request carries an empty refresh
            // token rather than skipping the call.
            refreshTokenRequest.refreshToken = encryptionUtil?.decryptOrNull(refreshToken) ?: ""
            doRequestToken(refreshTokenRequest)
        }
    }

    /**
     * The request's toString() goes into the error log if the call throws.
     */
    private suspend fun doEditUserProfile(userProfileRequest: SaveUserProfileRequest) {
        safeApiCall(
            catchBlock = {
                errorLogFromSafeAPIException(userProfileRequest.toString(),"POST","api/custom/saveuser?_format=json","saveUserProfile",it)
                showProgressbar.value = false
                mEditUserProfileResponse.value = null
            }
        ) {
            // On both branches below, the progress flag is left as set here.
            showProgressbar.value = true
            val response = apiService.saveUserProfile(userProfileRequest)
            if (response.status) {
                mEditUserProfileResponse.value = ApiStatusReponse.success(response)
            } else {
                mEditUserProfileResponse.value = ApiStatusReponse.error(response)
            }
        }
    }

    /**
     * Unlike the other calls, this one never raises showProgressbar; it only lowers it.
     */
    private suspend fun doRequestToken(requestTokenRequest: RequestTokenRequest) {
        safeApiCall(
            catchBlock = {
                errorLogFromSafeAPIException(requestTokenRequest.toString(),"POST","api/custom/refresh_token?_format=json","refreshToken",it)
                mRefreshTokenResponse.value = null
                showProgressbar.value = false
            }
        ) {
            // JSON parse and illegal-state failures are handled here, so they reach neither the
            // shared catch block nor errorLogFromSafeAPIException.
            try {
                val response = apiService.refreshToken(requestTokenRequest)
                showProgressbar.value = false
                if (response.status) {
                    val encryptionUtil = SecureEncryption.getDefault("NorvoraAndroidNative", "Salt", ByteArray(16))
                    // Both tokens are required; a missing or unencryptable token fails the call
                    val accesstoken = response.data?.accessToken?.let { encryptionUtil?.encryptOrNull(it) }
                    // The token is written encrypted. It is written before the refresh token and
                    // user fields, so if it is null, none of the later values are written.
                    SharedPref.write("accesstoken", accesstoken!!)

                    val refreshtoken = response.data?.refreshToken?.let { encryptionUtil?.encryptOrNull(it) }
                    SharedPref.write("refreshtoken", refreshtoken!!)

                    // Optional fields are written only when present, so older stored values stay
                    // if the server omits them. The email is the exception: it is always
                    // overwritten, with an empty string when absent.
                    response.data?.userName?.let { SharedPref.write("userName", it) }
                    response.data?.userId?.let { SharedPref.write("useridkey", it.toInt()) }
                    response.data?.tokenType?.let { SharedPref.write("tokentype", it) }
                    response.data?.expiresIn?.let { SharedPref.write("tokenexpiretime", it) }
                    val mail = response.data?.mail ?: ""
                    SharedPref.write("userEmail", mail)
                    // The login flags and the global Constants.IS_LOGGED_IN are set only after the
                    // token writes above have succeeded.
                    SharedPref.write("isLogin", true)
                    SharedPref.write("isUserLogin", true)
                    Constants.IS_LOGGED_IN = true
                    mRefreshTokenResponse.value = ApiStatusReponse.success(response)
                } else {
                    mRefreshTokenResponse.value = ApiStatusReponse.error(response)
                }
            } catch (e: JsonSyntaxException) {
                Timber.d(e)
                showProgressbar.value = false
                mRefreshTokenResponse.value = null
            } catch (e: IllegalStateException) {
                Timber.d(e)
                showProgressbar.value = false
                mRefreshTokenResponse.value = null
            }
        }
    }
}
