/*
 * Runs the network calls behind a shift-details screen: marking notifications read, loading shift
 * details, cancelling a shift, calling authorityClientApproveShift and fetching a shift invoice.
 * Each public method launches a coroutine in viewModelScope and hands safeApiCall two blocks:
 * apiCallBlock sends the request, and catchBlock logs the request with its endpoint. Every call
 * reports through its own MutableLiveData: success or error based on the response's status flag,
 * or null when the call throws. All five calls share the inherited showProgressbar, setting it
 * true before the request and false once it returns or fails.
 */
package com.norvora.ui.viewModels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norvora.base.networking.requests.ClientAppDownloadInvoiceRequest
import com.norvora.base.networking.requests.ClientShiftAndAgreementActionRequest
import com.norvora.base.networking.requests.NotificationReadUpdateRequest
import com.norvora.base.networking.requests.ShiftDetailsRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.ClientAppDownloadInvoiceResponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.networking.responses.NotificationReadUpdateResponse
import com.norvora.base.networking.responses.ShiftDetailsResponse
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall
import kotlinx.coroutines.launch

/**
 * Relies on apiService and showProgressbar from BaseViewModel; neither is declared here.
 */
class ShiftsDetailsViewModel (application: Application) : BaseViewModel(application) {

    /**
     * Only the shift-details call posts here; updateAuthorityClientShiftInvoice reports through
     * mShiftUpdateResponse, including null when its call throws.
     */
    var mShiftsDetailsResponse = MutableLiveData<ApiStatusReponse<ShiftDetailsResponse>>()
    /**
     * Set only by updateAuthorityClientShiftInvoice. It has the same type as
     * mShiftsDetailsResponse, so both results can be read the same way.
     */
    var mShiftUpdateResponse = MutableLiveData<ApiStatusReponse<ShiftDetailsResponse>>()
    var mMessageSearchCallback = MutableLiveData<String>()
    /**
     * Set only by doReadUnreadCount. It holds null after an exception, so observers must accept
     * null as well as success and error.
     */
    var mReadUnreadCountResponse = MutableLiveData<ApiStatusReponse<NotificationReadUpdateResponse>>()
    /**
     * Set only by doCancelShift: success, error, or null when the call throws.
     */
    var mCancelShiftResponse = MutableLiveData<ApiStatusReponse<CommonMessageResponse>>()
    /**
     * Set only by dodownloadShiftInvoice: success, error, or null when the call throws.
     */
    var mDownloadShiftResponse = MutableLiveData<ApiStatusReponse<ClientAppDownloadInvoiceResponse>>()


    /**
     * Returns at once. Repeated calls run side by side, and whichever finishes last leaves its
     * value in mReadUnreadCountResponse.
     */
    fun readUnreadCount(request: NotificationReadUpdateRequest) {
        viewModelScope.launch {
            doReadUnreadCount(request)
        }
    }
    private suspend fun doReadUnreadCount(request: NotificationReadUpdateRequest) {
        // Both blocks assign .value directly, which LiveData allows only on the main thread;
        // viewModelScope starts its coroutines on the main dispatcher.
        safeApiCall(
            viewModel = this@ShiftsDetailsViewModel,
            catchBlock = { e: Exception ->
                errorLogFromSafeAPIException(
                    request.toString(),
                    "POST",
                    "api/custom/client_notification_read_update?_format=json",
                    "clientAppReadUnreadCount",
                    e
                )
                showProgressbar.value = false
                mReadUnreadCountResponse.value = null
            },
            apiCallBlock = {
                showProgressbar.value = true
                val response = apiService.clientAppReadUnreadCount(request)
                showProgressbar.value = false
                if (response.status) {
                    // If status is true but data is null, nothing is posted, and observers keep
                    // the previous value. On success the whole response is wrapped, not just data.
                    response.data?.let { _mResponse ->
                        mReadUnreadCountResponse.value = ApiStatusReponse.success(response)
                    }
                } else {
                    // Any response with status false becomes an error, whether or not it carries
                    // data.
                    mReadUnreadCountResponse.value = ApiStatusReponse.error(response)
                }
            }

        )
    }
    /**
     * Returns at once. The result arrives later through mShiftsDetailsResponse.
     */
    fun getShiftsDetailsList(request: ShiftDetailsRequest) {
        viewModelScope.launch {
            getShiftDetail(request)
        }
    }

    /**
     * Since showProgressbar is shared, if another call finishes first, the spinner turns off while
     * this request is still running.
     */
    private suspend fun getShiftDetail(request: ShiftDetailsRequest) {
        safeApiCall(
            viewModel = this@ShiftsDetailsViewModel,
            catchBlock = { e: Exception ->
                errorLogFromSafeAPIException(
                    request.toString(),
                    "POST",
                    "api/custom/shiftview?_format=json",
                    "shiftDetails",
                    e
                )
                mShiftsDetailsResponse.value = null
                showProgressbar.value = false
            },
            apiCallBlock = {
                showProgressbar.value = true
                val mResponse = apiService.shiftDetails(request)
                showProgressbar.value = false
                if (mResponse.status) {
                    // A true status with null data posts nothing, so a screen waiting on
                    // mShiftsDetailsResponse gets no update for that request.
                    mResponse.data?.let { _mResponse ->
                        mShiftsDetailsResponse.value = ApiStatusReponse.success(mResponse)
                    }
                } else {
                    mShiftsDetailsResponse.value = ApiStatusReponse.error(mResponse)
                }
            }

        )
    }
    /**
     * Returns at once. The outcome arrives in mCancelShiftResponse.
     */
    fun cancelShift(request: ClientShiftAndAgreementActionRequest) {
        viewModelScope.launch {
            doCancelShift(request)
        }
    }
    /**
     * The request is sent to clientAgreementShiftAction, so the action it takes depends on the
     * request's contents.
     */
    private suspend fun doCancelShift(request: ClientShiftAndAgreementActionRequest) {
        safeApiCall(
            viewModel = this@ShiftsDetailsViewModel,
            catchBlock = { e: Exception ->
                errorLogFromSafeAPIException(
                    request.toString(),
                    "POST",
                    "api/custom/client_agreement_shift_actions?_format=json",
                    "clientAgreementShiftAction",
                    e
                )
                showProgressbar.value = false
                mCancelShiftResponse.value = null
            },
            apiCallBlock = {
                showProgressbar.value = true
                val mResponse = apiService.clientAgreementShiftAction(request)
                showProgressbar.value = false
                if (mResponse.status) {
                    // As in the other calls, a true status with null data posts nothing.
                    mResponse.data?.let { _mResponse ->
                        mCancelShiftResponse.value = ApiStatusReponse.success(mResponse)
                    }
                } else {
                    mCancelShiftResponse.value = ApiStatusReponse.error(mResponse)
                }
            }

        )
    }

    /**
     * Returns at once. The result arrives in mDownloadShiftResponse.
     */
    fun downloadShiftInvoice(request: ClientAppDownloadInvoiceRequest){
        viewModelScope.launch {
            dodownloadShiftInvoice(request)
        }
    }
    /**
     * Runs safeApiCall inline inside the launch rather than through a private helper. The outcome
     * goes to mShiftUpdateResponse, not mShiftsDetailsResponse.
     */
    fun updateAuthorityClientShiftInvoice(request: ShiftDetailsRequest){
        viewModelScope.launch {
            safeApiCall(
                viewModel = this@ShiftsDetailsViewModel,
                catchBlock = { e: Exception ->
                    errorLogFromSafeAPIException(
                        request.toString(),
                        "POST",
                        "api/custom/shiftview?_format=json",
                        "shiftDetails",
                        e
                    )
                    mShiftUpdateResponse.value = null
                    showProgressbar.value = false
                },
                apiCallBlock = {
                    showProgressbar.value = true
                    val mResponse = apiService.authorityClientApproveShift(request)
                    showProgressbar.value = false
                    if (mResponse.status) {
                        // A true status with null data leaves mShiftUpdateResponse unchanged.
                        mResponse.data?.let { _mResponse ->
                            mShiftUpdateResponse.value = ApiStatusReponse.success(mResponse)
                        }
                    } else {
                        mShiftUpdateResponse.value = ApiStatusReponse.error(mResponse)
                    }
                }

            )
        }
    }

    /**
     * The request is sent to clientAppInvoiceDownload. Only the response object is posted; nothing
     * here writes a file.
     */
    private suspend fun dodownloadShiftInvoice(request: ClientAppDownloadInvoiceRequest){
        safeApiCall(
            viewModel = this@ShiftsDetailsViewModel,
            catchBlock = { e: Exception ->
                errorLogFromSafeAPIException(
                    request.toString(),
                    "POST",
                    "api/custom/client_shift_invoice_pdf?_format=json",
                    "clientAppInvoiceDownload",
                    e
                )
                showProgressbar.value = false
                mDownloadShiftResponse.value = null
            },
            apiCallBlock = {
                showProgressbar.value = true
                val mResponse = apiService.clientAppInvoiceDownload(request)
                showProgressbar.value = false
                if (mResponse.status) {
                    // As in the other calls, a true status with null data posts nothing.
                    mResponse.data?.let { _mResponse ->
                        mDownloadShiftResponse.value = ApiStatusReponse.success(mResponse)
                    }
                } else {
                    // The error wraps the full response, so whatever fields it carries stay with
                    // the failure.
                    mDownloadShiftResponse.value = ApiStatusReponse.error(mResponse)
                }
            }

        )
    }
}
