/*
 * Runs the user profile screen's network calls: fetching the profile, logging out, updating an
 * authority status and updating marketing consent. Each public entry point launches a coroutine in
 * viewModelScope and sends the request through safeApiCall. The inherited showProgressbar flag is
 * switched on before the apiService call and off after it. Each operation writes its result to its
 * own MutableLiveData, wrapped as success or error according to the response's status flag. If the
 * catch block runs, it logs the request and endpoint and sets that LiveData to null.
 */
package com.norvora.ui.viewModels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norvora.base.networking.requests.AuthorityStatusUpdateRequest
import com.norvora.base.networking.requests.ConsentUpdateRequest
import com.norvora.base.networking.requests.LogoutServiceRequest
import com.norvora.base.networking.requests.UserProfileRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.networking.responses.ConsentUpdateResponse
import com.norvora.base.networking.responses.UserProfileResponse
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall
import kotlinx.coroutines.launch

class UserProfileViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Each holder gets one outcome per call: a success or error wrapper, or null from the catch
     * block; since these are var, replacing one detaches observers already attached.
     */
    var mUserProfileResponse = MutableLiveData<ApiStatusReponse<UserProfileResponse>>()
    var mLogOutResponse = MutableLiveData<ApiStatusReponse<CommonMessageResponse>>()
    var mUpdateStatusResponse = MutableLiveData<ApiStatusReponse<CommonMessageResponse>>()
    var mConsentUpdateResponse = MutableLiveData<ApiStatusReponse<ConsentUpdateResponse>>()

    /**
     * The launched coroutine is cancelled when the ViewModel is cleared, so a pending request may
     * post no result.
     */
    fun setMarketingConsent(request: ConsentUpdateRequest) {
        viewModelScope.launch {
            doSetMarketingConsent(request)
        }
    }

    /**
     * Unlike the other entry points, the work lives in userLogOut, which is public and not
     * suspend.
     */
    fun logout(logoutServiceRequest: LogoutServiceRequest) {
        viewModelScope.launch {
            userLogOut(logoutServiceRequest)
        }
    }

    fun updateAction(request: AuthorityStatusUpdateRequest) {
        viewModelScope.launch {
            // The request text, HTTP method, endpoint path and operation name passed to
            // errorLogFromSafeAPIException identify which call failed.
            safeApiCall(this@UserProfileViewModel, { ex: Exception ->
                errorLogFromSafeAPIException(request.toString(), "POST", "api/custom/authority/client/accept-reject-action?_format=json", "authorityUpdateStatus", ex)
                mUpdateStatusResponse.value = null
                showProgressbar.value = false
            }) {
                // The catch block also resets the flag to false, so a failed request does not
                // leave the progress bar showing.
                showProgressbar.value = true
                var response = apiService.authorityUpdateStatus(request)
                showProgressbar.value = false
                // A null response throws at !!; otherwise status false still delivers the body,
                // wrapped by ApiStatusReponse.error.
                if (response!!.status)
                    mUpdateStatusResponse.value = ApiStatusReponse.success(response)
                else
                    mUpdateStatusResponse.value = ApiStatusReponse.error(response)
            }
        }
    }

    fun userLogOut(logoutServiceRequest: LogoutServiceRequest) {
        safeApiCall(viewModel = this@UserProfileViewModel, catchBlock = { ex ->
            errorLogFromSafeAPIException(logoutServiceRequest.toString(), "POST", "api/custom/custom_logout?_format=json", "logOut", ex)
            mLogOutResponse.value = null
            showProgressbar.value = false
        }) {
            showProgressbar.value = true
            val response = apiService.logOut(logoutServiceRequest)
            showProgressbar.value = false
            if (response!!.status)
                mLogOutResponse.value = ApiStatusReponse.success(response)
            else
                mLogOutResponse.value = ApiStatusReponse.error(response)
        }
    }

    fun getUserProfile(request: UserProfileRequest) {
        viewModelScope.launch {
            doUserProfile(request)
        }
    }

    /**
     * performing process of user Profile
     * @param userProfileRequest
     */

    private suspend fun doUserProfile(userProfileRequest: UserProfileRequest) {
        // Only this catch block also prints the stack trace before logging.
        safeApiCall(viewModel = this@UserProfileViewModel,
            catchBlock = { ex ->
                ex.printStackTrace()
                errorLogFromSafeAPIException(userProfileRequest.toString(), "POST", "api/custom/userinfo?_format=json", "userInfo", ex)
                mUserProfileResponse.value = null
                showProgressbar.value = false
            }) {
            showProgressbar.value = true
            val response = apiService.userInfo(userProfileRequest)
            showProgressbar.value = false
            if (response!!.status)
                mUserProfileResponse.value = ApiStatusReponse.success(response)
            else
                mUserProfileResponse.value = ApiStatusReponse.error(response)
        }
    }

    /**
     * performing update marketing consent
     * @param request
     */

    private suspend fun doSetMarketingConsent(request: ConsentUpdateRequest) {
        // Unlike the other catch blocks, this one hides the progress bar before clearing the
        // LiveData.
        safeApiCall(viewModel = this@UserProfileViewModel,
            catchBlock = { ex ->
                errorLogFromSafeAPIException(request.toString(), "POST", "api/custom/consent_update?_format=json", "marketingConsentUpdate", ex)
                showProgressbar.value = false
                mConsentUpdateResponse.value = null
            }) {
            showProgressbar.value = true
            val response = apiService.marketingConsentUpdateForUser(request)
            showProgressbar.value = false
            if (response!!.status) {
                // When status is true but data is null, mConsentUpdateResponse keeps its previous
                // value and observers receive nothing.
                if (response.data != null)
                    mConsentUpdateResponse.value = ApiStatusReponse.success(response)
            } else mConsentUpdateResponse.value = ApiStatusReponse.error(response)
        }
    }
}
