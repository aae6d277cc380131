/*
 * Sends a create-chat request to the API on the view model's coroutine scope and publishes the
 * outcome through mCreateChatResponse, toggling the shared showProgressbar flag around the call.
 * The server's status field chooses between a success and an error wrapper, while a failure caught
 * by safeApiCall posts null instead.
 */
package com.norvora.ui.viewModels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norvora.base.networking.requests.CreateChatRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.CreateChatResponse
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall
import kotlinx.coroutines.launch

class InitChatViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Observers receive one of three values: a success wrapper, an error wrapper holding the full
     * response, or null when the call itself failed.
     */
    var mCreateChatResponse = MutableLiveData<ApiStatusReponse<CreateChatResponse>>()

    fun createChatService(createChatRequest: CreateChatRequest) {
        viewModelScope.launch {
            doCreateChat(createChatRequest)
        }
    }

    private suspend fun doCreateChat(createChatRequest: CreateChatRequest) {
        safeApiCall(this@InitChatViewModel, {
            errorLogFromSafeAPIException(createChatRequest.toString(), "POST", "api/custom/createchat?_format=json", "createChat", it)

            showProgressbar.value = false
            mCreateChatResponse.value = null
        }) {
            showProgressbar.value = true

            val response = apiService.createChat(createChatRequest)

            showProgressbar.value = false

            if (response.status) {
                mCreateChatResponse.value = ApiStatusReponse.success(response)
            } else {
                mCreateChatResponse.value = ApiStatusReponse.error(response)
            }
        }
    }

}
