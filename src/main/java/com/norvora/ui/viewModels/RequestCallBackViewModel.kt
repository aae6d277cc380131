/*
 * Sends a callback request to the server in a coroutine tied to this view model and publishes the
 * outcome through LiveData, turning the progress flag on and off around the call. When the first
 * lambda receives an exception, it logs the request text, method and endpoint, then clears both
 * the progress flag and the result.
 */
package com.norvora.ui.viewModels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norvora.base.networking.requests.RequestCallBack
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall
import kotlinx.coroutines.launch

class RequestCallBackViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Observers see a success or an error wrapper, or null after an exception.
     */
    var mRequestCallBack = MutableLiveData<ApiStatusReponse<CommonMessageResponse>>()

    fun doRequestCallBack(request: RequestCallBack) {
        viewModelScope.launch {
            safeApiCall({ e ->
                errorLogFromSafeAPIException(
                    request.toString(),
                    "POST",
                    "/api/custom/request_callback?_format=json",
                    "requestCallBack",
                    e
                )
                // Reset here because the call may fail before progress is hidden.
                showProgressbar.value = false
                mRequestCallBack.value = null
            }) {
                showProgressbar.value = true
                val data = apiService.requestCallBack(request)
                showProgressbar.value = false
                if (data.status) {
                    // A true status with null data posts nothing, so observers keep the previous
                    // value.
                    if (data.data != null) mRequestCallBack.value =
                        ApiStatusReponse.success(data)
                } else {
                    mRequestCallBack.value = ApiStatusReponse.error(data)
                }
            }
        }
    }
}
