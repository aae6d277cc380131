/*
 * Runs agreement actions from a screen: it loads details, downloads the agreement, approves or
 * cancels it, and updates notification read state, each through the API service, and publishes
 * each result to its own LiveData. Each public method launches a coroutine in viewModelScope that
 * calls a private suspend function, which hands safeApiCall two lambdas. The second lambda shows
 * the shared showProgressbar flag around the service call. It then posts success when status is
 * true and data is non-null, or error when status is false. The first lambda logs the request with
 * its method, endpoint and label, hides progress and sets that LiveData to null.
 */
package com.norvora.ui.viewModels

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.norvora.base.networking.requests.AgreementDetailRequest
import com.norvora.base.networking.requests.ClientShiftAndAgreementActionRequest
import com.norvora.base.networking.requests.DownloadAgreementRequest
import com.norvora.base.networking.requests.NotificationReadUpdateRequest
import com.norvora.base.networking.responses.AgreementDetailsResponse
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.networking.responses.DownloadAgreementResponse
import com.norvora.base.networking.responses.NotificationReadUpdateResponse
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall

import kotlinx.coroutines.launch

class AgreementDetailViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Observers of this and the other result fields must handle a null value, because the first
     * lambda given to safeApiCall stores null rather than an error status.
     */
    var mAgreementDetailResponse: MutableLiveData<ApiStatusReponse<AgreementDetailsResponse>> = MutableLiveData()
    var mReadUnreadCountResponse: MutableLiveData<ApiStatusReponse<NotificationReadUpdateResponse>> = MutableLiveData()
    var mDownloadAgreementResponse: MutableLiveData<ApiStatusReponse<DownloadAgreementResponse>> = MutableLiveData()
    /**
     * Cancel and approve send the same request type to the same service method, so these separate
     * fields are what let observers tell which action finished.
     */
    var mCancelAgreementResponse: MutableLiveData<ApiStatusReponse<CommonMessageResponse>> = MutableLiveData()
    var mApproveAgreementResponse: MutableLiveData<ApiStatusReponse<CommonMessageResponse>> = MutableLiveData()


    // download agreement api

    fun downloadShiftInvoice(
        request: DownloadAgreementRequest
    ) {
        // viewModelScope runs on the main dispatcher by default, which the synchronous
        // LiveData.value writes below need; the job is cancelled when the view model is cleared.
        viewModelScope.launch {
            dodownloadShiftInvoice(request)
        }
    }
    private suspend fun dodownloadShiftInvoice(
        request: DownloadAgreementRequest
    ) {
        safeApiCall({
            errorLogFromSafeAPIException(
                request.toString(),
                "POST",
                "api/custom/carer_agreement_pdf?_format=json",
                "downloadAgreement",
                it
            )
            // Progress was switched on before the service call, so it has to be hidden here too,
            // or the spinner would stay visible after a failed call.
            showProgressbar.value = false
            mDownloadAgreementResponse.value = null
        }, {
            showProgressbar.value = true
            val response = apiService.downloadAgreement(request)
            // Progress is hidden before branching so both the success and the error status paths
            // leave it off.
            showProgressbar.value = false

            if (response.status) {
                // When status is true but data is null, nothing is posted: the LiveData keeps its
                // previous value and observers are not notified.
                response.data?.let {
                    mDownloadAgreementResponse.value = ApiStatusReponse.success(response)
                }
            } else {
                // The error wrapper carries the whole response, so observers can read the server's
                // message even though the call failed.
                mDownloadAgreementResponse.value = ApiStatusReponse.error(response)
            }
        })
    }


    // approve agreement api

    fun approveAgreement(
        request: ClientShiftAndAgreementActionRequest
    ) {
        viewModelScope.launch {
            doApproveAgreement(request)
        }
    }
    private suspend fun doApproveAgreement(
        request: ClientShiftAndAgreementActionRequest
    ) {
        safeApiCall({
            errorLogFromSafeAPIException(
                request.toString(),
                "POST",
                "api/custom/client_agreement_shift_actions?_format=json",
                "clientAgreementShiftAction",
                it
            )
            showProgressbar.value = false
            mApproveAgreementResponse.value = null
        }, {
            showProgressbar.value = true
            // Same service call and endpoint as doCancelAgreement; only the request passed in and
            // the LiveData written differ.
            val response = apiService.clientAgreementShiftAction(request)
            showProgressbar.value = false

            if (response.status) {
                response.data?.let {
                    mApproveAgreementResponse.value = ApiStatusReponse.success(response)
                }
            } else {
                mApproveAgreementResponse.value = ApiStatusReponse.error(response)
            }
        })
    }


    // notification read unread updated api

    fun readUnreadCount(
        request: NotificationReadUpdateRequest
    ) {
        // All five calls share one showProgressbar flag, so if two overlap, the first to finish
        // hides the spinner while the other is still running.
        viewModelScope.launch {
            doReadUnreadCount(request)
        }
    }
    private suspend fun doReadUnreadCount(
        request: NotificationReadUpdateRequest
    ) {
        safeApiCall({
            errorLogFromSafeAPIException(
                request.toString(),
                "POST",
                "api/custom/client_notification_read_update?_format=json",
                "clientAppReadUnreadCount",
                it
            )
            showProgressbar.value = false
            mReadUnreadCountResponse.value = null
        }, {
            showProgressbar.value = true
            val response = apiService.clientAppReadUnreadCount(request)
            showProgressbar.value = false

            // For example, a response with status true and non-null data becomes success, status
            // false becomes error regardless of data, and status true with null data leaves the
            // field untouched.
            if (response.status) {
                response.data?.let {
                    mReadUnreadCountResponse.value = ApiStatusReponse.success(response)
                }
            } else {
                mReadUnreadCountResponse.value = ApiStatusReponse.error(response)
            }
        })
    }


    // agreement details api

    fun getAgreementDetail(
        request: AgreementDetailRequest
    ) {
        viewModelScope.launch {
            getAgreementDetails(request)
        }
    }
    private suspend fun getAgreementDetails(
        request: AgreementDetailRequest
    ) {
        safeApiCall({
            errorLogFromSafeAPIException(
                request.toString(),
                "POST",
                "api/custom/agreementview?_format=json",
                "agreementDetail",
                it
            )
            showProgressbar.value = false
            mAgreementDetailResponse.value = null
        }, {
            showProgressbar.value = true
            val response = apiService.agreementDetail(request)
            showProgressbar.value = false

            // As with the other calls, the error branch does not check data, so an error result
            // can hold a response whose data is null.
            if (response.status) {
                response.data?.let {
                    mAgreementDetailResponse.value = ApiStatusReponse.success(response)
                }
            } else {
                mAgreementDetailResponse.value = ApiStatusReponse.error(response)
            }
        })
    }


    // cancel agreement api

    fun cancelAgreement(
        request: ClientShiftAndAgreementActionRequest
    ) {
        viewModelScope.launch {
            doCancelAgreement(request)
        }
    }
    private suspend fun doCancelAgreement(
        request: ClientShiftAndAgreementActionRequest
    ) {
        safeApiCall({
            errorLogFromSafeAPIException(
                request.toString(),
                "POST",
                "api/custom/client_agreement_shift_actions?_format=json",
                "clientAgreementShiftAction",
                it
            )
            showProgressbar.value = false
            mCancelAgreementResponse.value = null
        }, {
            showProgressbar.value = true
            // Approve uses this same call; the ClientShiftAndAgreementActionRequest built by the
            // caller carries whatever distinguishes a cancel from an approve.
            val response = apiService.clientAgreementShiftAction(request)
            showProgressbar.value = false

            if (response.status) {
                response.data?.let {
                    mCancelAgreementResponse.value = ApiStatusReponse.success(response)
                }
            } else {
                mCancelAgreementResponse.value = ApiStatusReponse.error(response)
            }
        })
    }
}
