/*
 * Fetches a bank-type dropdown list and submits new bank details to the backend, publishing each
 * outcome through its own LiveData. Each public method launches a coroutine in viewModelScope that
 * runs a private suspend request through safeApiCall. The request blocks set the shared
 * showProgressbar flag before and after the call, and the catch block clears it and posts null.
 */
package com.norvora.ui.viewHolders

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norvora.base.networking.requests.CarerAppCountryListRequest
import com.norvora.base.networking.requests.ClientAddBAnkDetailsRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.CarerAppCountryListResponse
import com.norvora.base.networking.responses.ClientAddCardDetailsResponse
import com.norvora.base.utils.safeApiCall
import com.norvora.ui.viewModels.BaseViewModel
import kotlinx.coroutines.launch

class AddBankAccountViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Holds a success or error wrapper of the bank-type response, or null after the catch block
     * runs, so observers must handle null.
     */
    var mBankTypeResponse = MutableLiveData<ApiStatusReponse<CarerAppCountryListResponse>>()
    var mBankResponse = MutableLiveData<ApiStatusReponse<ClientAddCardDetailsResponse>>()

    fun getBankType(carerAppCountryListRequest: CarerAppCountryListRequest){
        viewModelScope.launch {
            getBankTypeDetails(carerAppCountryListRequest)
        }
    }

    private suspend fun getBankTypeDetails(request: CarerAppCountryListRequest){
        safeApiCall(
            viewModel = this,
            catchBlock = {
                showProgressbar.value = false
                mBankTypeResponse.value = null
            }, apiCallBlock = {
                showProgressbar.value = true
                val data = apiService.clientAppBankTypeDropDown(request)
                showProgressbar.value = false
                if (data.status) {
                    // When status is true but data is null, nothing is posted, so observers get no
                    // update even though the progress bar is already hidden.
                    if (data.data != null) {
                        mBankTypeResponse.value =
                            ApiStatusReponse.success(data)
                    }
                }else {
                    mBankTypeResponse.value = ApiStatusReponse.error(data)
                }
            }
        )
    }

    /**
     * Launched in viewModelScope, so the request is cancelled when the ViewModel is cleared.
     * Repeated calls run concurrently, and whichever finishes last sets mBankResponse.
     */
    fun addBankDetails(clientAddBAnkDetailsRequest: ClientAddBAnkDetailsRequest){
        viewModelScope.launch {
            addBankDetailsTOServer(clientAddBAnkDetailsRequest)
        }
    }

    private suspend fun addBankDetailsTOServer(request: ClientAddBAnkDetailsRequest){
        safeApiCall(
            viewModel = this,
            catchBlock = {
                showProgressbar.value = false
                mBankResponse.value = null
            }, apiCallBlock = {
                showProgressbar.value = true
                val data = apiService.clientAddBank(request)
                showProgressbar.value = false
                if (data.status) {
                    // As with bank types, a successful status with null data posts nothing.
                    if (data.data != null) {
                        mBankResponse.value =
                            ApiStatusReponse.success(data)
                    }
                }else {
                    mBankResponse.value = ApiStatusReponse.error(data)
                }
            }
        )
    }
}
