/*
 * Runs the dashboard's server calls and hands each result to the screen through its own LiveData
 * field. Most public methods start a coroutine in viewModelScope that calls a private suspend
 * worker, and each worker wraps one apiService call in safeApiCall or safeApiCallSiteDown. The
 * worker sets showProgressbar to true before the call and false after it, then posts a success or
 * error wrapper depending on the response's status flag. If the failure block runs instead, the
 * worker posts null, and most failure blocks log the request and endpoint first.
 * requestEmergencyLocation is the exception: it checks login, the emergency-contact flag and
 * location permission before getting a location and opening the emergency message dialog.
 */
package com.norvora.ui.viewModels

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norvora.CustomLocationDetector
import com.norvora.R
import com.norvora.base.networking.requests.EmergencyRequest
import com.norvora.base.networking.requests.LogoutServiceRequest
import com.norvora.base.networking.requests.MyCircleRequestCountRequest
import com.norvora.base.networking.requests.SendAppVersionRequest
import com.norvora.base.networking.requests.SendDeviceTokenRequest
import com.norvora.base.networking.requests.UserProfileRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.ClientAppGetconfigResponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.networking.responses.MyCircleRequestCountResponse
import com.norvora.base.networking.responses.SendAppVersionResponse
import com.norvora.base.networking.responses.UserProfileResponse
import com.norvora.base.utils.Constants
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall
import com.norvora.base.utils.safeApiCallSiteDown
import com.norvora.ui.activities.BaseActivity
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.EmergencySendMessageDialog
import kotlinx.coroutines.launch

class DashboardViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Each field below holds the latest result of one endpoint. Null means the failure block ran;
     * otherwise it is a success or error wrapper around the full response.
     */
    var mUserProfileResponse = MutableLiveData<ApiStatusReponse<UserProfileResponse>>()
    var mSendDeviceTokenResponse = MutableLiveData<ApiStatusReponse<CommonMessageResponse>>()
    var mSendAppVersionResponse = MutableLiveData<ApiStatusReponse<SendAppVersionResponse>>()
    var mGetConfigDetailsResponse = MutableLiveData<ApiStatusReponse<ClientAppGetconfigResponse>>()
    var mLogOutResponse = MutableLiveData<ApiStatusReponse<CommonMessageResponse>>()
    var mEmergencyMessage = MutableLiveData<ApiStatusReponse<CommonMessageResponse>>()
    var mGetCircleCountResponse = MutableLiveData<ApiStatusReponse<MyCircleRequestCountResponse>>()

    /**
     * Assigned only when an emergency location is requested with permission granted, so reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var _locationDetector: CustomLocationDetector

    fun getCircleCounts(request: MyCircleRequestCountRequest) {
        viewModelScope.launch {
            doGetCounts(request)
        }
    }

    /**
     * Fetches the notification count for the circle screen and publishes it to
     * mGetCircleCountResponse.
     */
    private suspend fun doGetCounts(request: MyCircleRequestCountRequest) {
        safeApiCall({
            // Logs `it` under the EXCEPTION tag before the shared error logger also records it
            // with the request text and endpoint.
            Log.e("EXCEPTION", "=== === $it")
            errorLogFromSafeAPIException(
                request.toString(),
                "POST",
                "api/custom/all/notificationcount?_format=json",
                "getCircleRequestCount",
                it
            )
            showProgressbar.value = false
            // Null signals to observers that the call failed, as opposed to the server returning
            // status false.
            mGetCircleCountResponse.value = null
        }
        ) {
            showProgressbar.value = true
            val loginResponse =
                apiService.getCircleRequestCount(request)
            showProgressbar.value = false
            if (loginResponse.status) {
                // When status is true but data is null, nothing is posted, so observers keep
                // whatever value was there before.
                loginResponse.data?.let {
                    mGetCircleCountResponse.value = ApiStatusReponse.success(loginResponse)
                }
            } else {
                mGetCircleCountResponse.value = ApiStatusReponse.error(loginResponse)
            }
        }
    }

    fun sendEmergencyMessage(request: EmergencyRequest) {
        // Unlike the other calls, this one and userLogOut call safeApiCall directly rather than
        // through viewModelScope.launch. The result still arrives in mEmergencyMessage.
        safeApiCall({
            errorLogFromSafeAPIException(
                request.toString(),
                "POST",
                "api/send-emergency-message?_format=json",
                "sendEmergencyMessage",
                it
            )
            mEmergencyMessage.value = null
            showProgressbar.value = false
        }) {
            showProgressbar.value = true
            val loginResponse = apiService.sendEmergencyMessage(request)
            showProgressbar.value = false
            if (loginResponse.status) {
                mEmergencyMessage.value = ApiStatusReponse.success(loginResponse)
            } else {
                mEmergencyMessage.value = ApiStatusReponse.error(loginResponse)
            }
        }
    }

    /**
     * Decides how to respond to an emergency request. A logged-out user goes to login. A user who
     * has marked an emergency contact gets a location fix followed by the send-message dialog, or
     * a permission prompt if location is not granted. A user with no contact gets a yes/no dialog
     * offering to add one.
     */
    fun requestEmergencyLocation(context: Context) {
        try {
            // The context must be a DashboardActivity, or a BaseActivity on the location path. Any
            // other context throws a ClassCastException, which the catch at the end turns into a
            // printed stack trace.
            if (!Utils.isUserLoggedIn()) {
                (context as DashboardActivity).openLoginActivity(false)
                return
            }
            // The is_emergency_marked preference defaults to false, so a user who has never set it
            // falls through to the "add contact" dialog.
            if (SharedPref.read("is_emergency_marked", false)) {
                if (Utils.isPermissionGranted(
                        context as BaseActivity,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                ) {
                    // The lambda receives the detected location. Its coordinates are stored in the
                    // shared Constants fields before the dialog activity starts, so they are
                    // already set when that activity opens.
                    _locationDetector = CustomLocationDetector(
                        null, context as BaseActivity
                    ) {
                        showProgressbar.value = false
                        Constants.CARER_LATITUDE = it.latitude
                        Constants.CARER_LONGITUDE = it.longitude
                        context.startActivity(
                            EmergencySendMessageDialog.launchEmergencySendMessageDialog(
                            context
                        ))
                    }
                } else {
                    // This asks for permission rather than retrying. The user must trigger the
                    // emergency request again once permission is granted.
                    Utils.checkLocationPermission(context as Activity)
                    // On Android 13 and later, the notification permission is requested along with
                    // the location permission.
                    if (Utils.isCurrentDeviceAndroid13OrHigh) {
                        Utils.checkNotificationPermission(context as Activity)
                    }

                }
            } else if (!SharedPref.read("is_emergency_marked", false)) {
                // The first listener only dismisses the dialog. The second dismisses it and opens
                // the emergency contact screen, which again relies on context being a
                // DashboardActivity.
                Utils.getAlertYesNoDialog(context,
                    context.getString(R.string.msg_not_added_contact),
                    context.getString(R.string.norvora),
                    context.getString(R.string.label_add_to_contact),
                    context.getString(R.string.label_cancel),
                    { dialog, _ ->
                        dialog.dismiss()
                    },
                    { dialog, _ ->
                        dialog?.dismiss()
                        (context as DashboardActivity).openEmergencyContact()
                    })?.show()
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Launches the userProfile api call
     * The success and failure of the api are sent to the view through LiveData
     * @param [request] accepts userProfileRequest model for api request param
     */
    fun getUserProfile(request: UserProfileRequest) {
        viewModelScope.launch {
            doUserProfile(request)
        }
    }

    /**
     * Logout does not touch showProgressbar in either the success path or the failure path, unlike
     * the other calls.
     */
    fun userLogOut(logoutServiceRequest: LogoutServiceRequest) {
        safeApiCall({
            errorLogFromSafeAPIException(
                logoutServiceRequest.toString(),
                "POST",
                "api/custom/custom_logout?_format=json",
                "logOut",
                it
            )
            mLogOutResponse.value = null
        }) {
            val logoutResponse = apiService.logOut(logoutServiceRequest)
            if (logoutResponse.status) {
                mLogOutResponse.value = ApiStatusReponse.success(logoutResponse)
            } else {
                mLogOutResponse.value = ApiStatusReponse.error(logoutResponse)
            }
        }
    }

    fun sendAppVersion(sendAppVersionRequest: SendAppVersionRequest) {
        viewModelScope.launch {
            doSendAppVersion(sendAppVersionRequest)
        }
    }

    /**
     * Reports the app version. The device token carried in the same request is saved locally only
     * when the server answers with status true.
     */
    private suspend fun doSendAppVersion(sendAppVersionRequest: SendAppVersionRequest) {
        safeApiCall({
            errorLogFromSafeAPIException(
                sendAppVersionRequest.toString(),
                "POST",
                "api/custom/client_send_api_version?_format=json",
                "clientAppAPIVersion",
                it
            )
            showProgressbar.value = false
            mSendAppVersionResponse.value = null
        }
        ) {
            showProgressbar.value = true
            val appversionResponse = apiService.clientAppAPIVersion(sendAppVersionRequest)
            showProgressbar.value = false
            if (appversionResponse.status) {
                // This uses the same deviceToken key that sendDeviceId writes, so whichever call
                // succeeds last decides the stored value.
                SharedPref.write("deviceToken", sendAppVersionRequest.deviceToken)
                mSendAppVersionResponse.value = ApiStatusReponse.success(appversionResponse)
            } else {
                mSendAppVersionResponse.value = ApiStatusReponse.error(appversionResponse)
            }
        }
    }

    fun getConfigSiteDownDetails() {
        viewModelScope.launch {
            doConfigSiteDownDetails()
        }
    }

    /**
     * This is the same config fetch as doConfigDetails, but wrapped in safeApiCallSiteDown, and
     * its failure block clears state without logging. Both methods post to
     * mGetConfigDetailsResponse, so observers cannot tell which one produced a value.
     */
    fun doConfigSiteDownDetails() {
        safeApiCallSiteDown({
            showProgressbar.value = false
            mGetConfigDetailsResponse.value = null
        }
        ) {
            showProgressbar.value = true
            val configsResponse = apiService.clientAppGetConfig()
            showProgressbar.value = false
            if (configsResponse.status) {
                mGetConfigDetailsResponse.value = ApiStatusReponse.success(configsResponse)
            } else {
                mGetConfigDetailsResponse.value = ApiStatusReponse.error(configsResponse)
            }
        }
    }

    fun getConfigDetails() {
        viewModelScope.launch {
            doConfigDetails()
        }
    }

    /**
     * The failure block here skips errorLogFromSafeAPIException. It only hides the progress bar
     * and posts null.
     */
    private suspend fun doConfigDetails() {
        safeApiCall({
            showProgressbar.value = false
            mGetConfigDetailsResponse.value = null
        }
        ) {
            showProgressbar.value = true
            val configsResponse = apiService.clientAppGetConfig()
            showProgressbar.value = false
            if (configsResponse.status) {
                mGetConfigDetailsResponse.value = ApiStatusReponse.success(configsResponse)
            } else {
                mGetConfigDetailsResponse.value = ApiStatusReponse.error(configsResponse)
            }
        }
    }

    fun sendDeviceToken(request: SendDeviceTokenRequest) {
        viewModelScope.launch {
            sendDeviceId(request)
        }
    }

    /**
     * Sends the push device token to the server and, on status true, saves it under the
     * deviceToken preference.
     */
    private suspend fun sendDeviceId(sendDeviceTokenRequest: SendDeviceTokenRequest) {
        safeApiCall({
            errorLogFromSafeAPIException(
                sendDeviceTokenRequest.toString(),
                "POST",
                "api/custom/senddevicetoken?_format=json",
                "sendDeviceToken",
                it
            )
            showProgressbar.value = false
            mSendDeviceTokenResponse.value = null
        }
        ) {
            showProgressbar.value = true
            val loginResponse = apiService.sendDeviceToken(sendDeviceTokenRequest)
            showProgressbar.value = false
            if (loginResponse.status) {
                // The token is saved only after a successful response, so a failed send leaves the
                // previously stored token unchanged.
                SharedPref.write("deviceToken", sendDeviceTokenRequest.deviceToken)
                mSendDeviceTokenResponse.value = ApiStatusReponse.success(loginResponse)
            } else {
                mSendDeviceTokenResponse.value = ApiStatusReponse.error(loginResponse)
            }
        }
    }

    /**
     * This method performs the userProfile api call
     * The success and failure response of the api is sent to the view through mUserProfileResponse
     */
    private suspend fun doUserProfile(userProfileRequest: UserProfileRequest) {
        // On failure, the profile result is set to null before the progress bar is hidden. This is
        // the reverse of the order used by most other failure blocks here.
        safeApiCall({
            errorLogFromSafeAPIException(
                userProfileRequest.toString(),
                "POST",
                "api/custom/userinfo?_format=json",
                "userInfo",
                it
            )
            mUserProfileResponse.value = null
            showProgressbar.value = false
        }
        ) {
            showProgressbar.value = true
            // The response is posted whole, so observers read the profile data from it themselves.
            val loginResponse = apiService.userInfo(userProfileRequest)
            showProgressbar.value = false
            if (loginResponse.status) {
                mUserProfileResponse.value = ApiStatusReponse.success(loginResponse)
            } else {
                mUserProfileResponse.value = ApiStatusReponse.error(loginResponse)
            }
        }
    }

}
