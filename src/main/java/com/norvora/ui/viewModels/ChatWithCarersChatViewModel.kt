/*
 * Runs three chat requests for the screen: loading the message history, sending a message and
 * fetching the notification count. Each public method launches a coroutine in viewModelScope and
 * hands off to a private suspend function. That function wraps its apiService call in safeApiCall,
 * raises the shared showProgressbar flag around the request, and posts the outcome to its own
 * LiveData. Observers can see three outcomes per call: a success wrapper, an error wrapper when
 * the server answers with a false status, or null when the call throws.
 */
package com.norvora.ui.viewModels

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.norvora.base.networking.requests.ChatMessageRequest
import com.norvora.base.networking.requests.ChatNotificationCountRequest
import com.norvora.base.networking.requests.SendMessageRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.ChatMessageResponse
import com.norvora.base.networking.responses.ChatNotificationCountResponse
import com.norvora.base.networking.responses.SendMessageResponse
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall

import kotlinx.coroutines.launch

class ChatWithCarersChatViewModel(application: Application) : BaseViewModel(application) {

    /********  Create instance of the live data ********/

    ///------------- Chat Message List & Send Response livedata instance -----------///

    var mChatMessageListResponse=  MutableLiveData<ApiStatusReponse<ChatMessageResponse>>()
    /**
     * Holds the outcome of sendMessage; null means the request threw rather than the server
     * refusing it.
     */
    var mSendMessageResponse =  MutableLiveData<ApiStatusReponse<SendMessageResponse>>()
    /**
     * Holds the outcome of the notification count request, using the same success, error or null
     * convention as the other two LiveData fields.
     */
    var mChatNotificationCountResponse =  MutableLiveData<ApiStatusReponse<ChatNotificationCountResponse>>()


    /********  CallBacks ********/

    ///------------- To get the message list -----------///

    public fun getMessages(request : ChatMessageRequest) {

        // viewModelScope cancels this coroutine when the view model is cleared, so a slow response
        // is not posted to a dead screen.
        viewModelScope.launch {
            getMessageHistory(request)
        }

    }


    ///------------- To get message notification count -----------///

    public fun getChatNotificationCount(request : ChatNotificationCountRequest) {
        viewModelScope.launch {
            chatNotificationCount(request)
        }
    }


    ///------------- To send message  -----------///

    public fun sendMessage(request : SendMessageRequest, showCustomProgress : Boolean) {

        viewModelScope.launch {
            doSendMessage(request)
        }

    }



    /********  Notification Count, Send Message & Get Message History calling ********/

    ///------------- To get message notification count, calling to the services  -----------///

    private suspend fun chatNotificationCount(chatNotificationCountRequest : ChatNotificationCountRequest) {


        // The first block logs the request, HTTP method, endpoint and call name with the
        // exception, then resets the UI state.
        safeApiCall(this@ChatWithCarersChatViewModel, {
            errorLogFromSafeAPIException(
                chatNotificationCountRequest.toString(),
                "POST",
                "api/custom/notificationcount?_format=json",
                "notificationCount",
                it

            )
            // The exception can arrive after the flag was set true below, so it is cleared here to
            // keep the spinner from staying on screen.
            showProgressbar.value = false
            // Posting null rather than an error wrapper lets observers tell a thrown call apart
            // from a server-side refusal.
            mChatNotificationCountResponse.value        =   null
        }
        ) {

            showProgressbar.value = true
            val response = apiService.notificationCount(chatNotificationCountRequest)
            // The flag is cleared before the result is posted, so an observer reacting to the
            // result already sees the spinner hidden.
            showProgressbar.value = false

            // A false status is still a parsed response, so it is wrapped as an error and its
            // content stays readable by the UI.
            if (response.status) {
                mChatNotificationCountResponse.value       =   ApiStatusReponse.success(response)

            } else {
                mChatNotificationCountResponse.value       =   ApiStatusReponse.error(response)
            }
        }
    }


    ///------------- Send message  -----------///

    private suspend fun doSendMessage(request : SendMessageRequest) {

        safeApiCall(this@ChatWithCarersChatViewModel, {

            errorLogFromSafeAPIException(
                request.toString(),
                "POST",
                "api/custom/send_message?_format=json",
                "sendMessage",
                it

            )
            showProgressbar.value = false
            mSendMessageResponse.value        =   null
        }
        ) {

            // showProgressbar is shared by all three calls, so whichever finishes first hides the
            // spinner for all of them.
            showProgressbar.value = true
            val response = apiService.sendMessage(request)
            showProgressbar.value = false

            if (response.status) {
                mSendMessageResponse.value       =   ApiStatusReponse.success(response)

            } else {
                mSendMessageResponse.value       =   ApiStatusReponse.error(response)
            }
        }
    }



    ///------------- To get message history  -----------///

    private suspend fun getMessageHistory(request : ChatMessageRequest) {

        safeApiCall(this@ChatWithCarersChatViewModel, {

            errorLogFromSafeAPIException(
                request.toString(),
                "POST",
                "api/custom/chat_messages_view?_format=json",
                "chatMessage",
                it

            )
            showProgressbar.value = false
            // As with the other calls, null marks an exception, distinct from the error wrapper
            // set when status is false.
            mChatMessageListResponse.value        =   null
        }
        ) {

            showProgressbar.value = true
            val response = apiService.chatMessage(request)
            showProgressbar.value = false

            // The history list is delivered whole in the wrapper, and any rendering of it is left
            // to the observer.
            if (response.status) {
                mChatMessageListResponse.value       =   ApiStatusReponse.success(response)

            } else {
                mChatMessageListResponse.value       =   ApiStatusReponse.error(response)
            }
        }
    }

}
