/*
 * Holds two LiveData values that a screen observes: one for the country list and one for the
 * result of creating an account. Each public method launches a coroutine in viewModelScope and
 * runs a private suspend method through safeApiCall. In the first lambda, the value it is given is
 * logged, the progress bar is hidden and null is posted. In the second, the progress bar is shown,
 * apiService is awaited and the progress bar is hidden. The result is then posted as success or
 * error according to response.status.
 */
package com.norvora.ui.viewModels

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.norvora.base.networking.requests.CreateAccountMangoPayRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.CountriesListResponse
import com.norvora.base.networking.responses.CreateUserMangoPayResponse
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall

import kotlinx.coroutines.launch

class ConfirmDetailsViewModel(application: Application) : BaseViewModel(application) {
    var mCountriesListResponse: MutableLiveData<ApiStatusReponse<CountriesListResponse>?> = MutableLiveData()
    var mCreateAccountResponse: MutableLiveData<ApiStatusReponse<CreateUserMangoPayResponse>?> = MutableLiveData()

    fun getCountriesList() {
        viewModelScope.launch {
            getCountriesListDetail()
        }
    }

    private suspend fun getCountriesListDetail() {
        safeApiCall(
            {
                // The GET request has no body, so an empty string is logged in its place.
                errorLogFromSafeAPIException("", "GET",
                    "api/custom/mangopay/countries-code/list?_format=json", "getCountriesList", it)

                showProgressbar.value = false
                mCountriesListResponse.value = null
            }) {
            showProgressbar.value = true
            val response = apiService.getCountriesList()
            showProgressbar.value = false
            if (response.status) {
                // When status is true but data is null, nothing is posted and observers keep the
                // previous value.
                if (response.data != null) {
                    mCountriesListResponse.value = ApiStatusReponse.success(response)
                }
            } else {
                mCountriesListResponse.value = ApiStatusReponse.error(response)
            }
        }
    }

    fun createAccount(request: CreateAccountMangoPayRequest) {
        viewModelScope.launch {
            createAccountAPI(request)
        }
    }

    private suspend fun createAccountAPI(request: CreateAccountMangoPayRequest) {
        safeApiCall(
            {

                errorLogFromSafeAPIException(request.toString(), "POST",
                    "api/custom/mangopay/client/create?_format=json", "createClientAccountMangoPay", it)

                showProgressbar.value = false
                // A failed call leaves null, while an API error leaves an error status, so
                // observers can tell the two apart.
                mCreateAccountResponse.value = null
            }) {
            showProgressbar.value = true
            val response = apiService.createClientAccountMangoPay(request)
            showProgressbar.value = false
            if (response.status) {
                // Same rule as the country list: a successful status with null data posts nothing.
                if (response.data != null) {
                    mCreateAccountResponse.value = ApiStatusReponse.success(response)
                }
            } else {
                mCreateAccountResponse.value = ApiStatusReponse.error(response)
            }
        }
    }

}
