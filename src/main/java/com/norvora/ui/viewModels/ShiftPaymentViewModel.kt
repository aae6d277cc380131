/*
 * Exposes saved-card, card-authorization and direct-debit mandate operations to the UI as LiveData
 * streams. Each public method launches a coroutine in viewModelScope that runs a private suspend
 * worker. Each worker wraps one apiService call in safeApiCall, which takes an error lambda and a
 * request block. A response with a true status and non-null data posts ApiStatusReponse.success. A
 * false status posts ApiStatusReponse.error. The error lambda logs the request, endpoint and
 * method name, hides the shared showProgressbar, and sets that operation's LiveData to null.
 */
package com.norvora.ui.viewModels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norvora.base.networking.requests.ClientAppCardAuthorizationRequest
import com.norvora.base.networking.requests.ClientAppGetSavedCardRequest
import com.norvora.base.networking.requests.ClientAppMandateRemoveRequest
import com.norvora.base.networking.requests.ClientAppMandateVaildateRequest
import com.norvora.base.networking.requests.ClientAppPayDirectDebitRequest
import com.norvora.base.networking.requests.ClientAppRemoveCardRequest
import com.norvora.base.networking.requests.NewCardRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.ClientAppCardAuthorizationResponse
import com.norvora.base.networking.responses.ClientAppGenerateNewCardResponse
import com.norvora.base.networking.responses.ClientAppGetSavedCardResponse
import com.norvora.base.networking.responses.ClientAppMandateVaildateResponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall
import kotlinx.coroutines.launch

/**
 * Keeps one MutableLiveData per operation, so observers of one operation never receive another's
 * results. All of them share the inherited showProgressbar.
 */
class ShiftPaymentViewModel(application: Application) : BaseViewModel(application) {

  /**
   * Api status observable variables.
   */
  var mGetSavedCardDetails: MutableLiveData<ApiStatusReponse<ClientAppGetSavedCardResponse>> = MutableLiveData()
  var mRemoveCard: MutableLiveData<ApiStatusReponse<CommonMessageResponse>> = MutableLiveData()
  var mNewCard: MutableLiveData<ApiStatusReponse<ClientAppGenerateNewCardResponse>> = MutableLiveData()
  var mCardAuthorization: MutableLiveData<ApiStatusReponse<ClientAppCardAuthorizationResponse>> = MutableLiveData()
  /**
   * Fed by the same authorize endpoint as mCardAuthorization, but only by doNewCardAuthorization.
   * Observers of either stream therefore see only the calls made through their own public method.
   */
  var mNewCardAuthorization: MutableLiveData<ApiStatusReponse<ClientAppCardAuthorizationResponse>> = MutableLiveData()
  var mMandateValidate: MutableLiveData<ApiStatusReponse<ClientAppMandateVaildateResponse>> = MutableLiveData()
  var mMandateRemove: MutableLiveData<ApiStatusReponse<CommonMessageResponse>> = MutableLiveData()
  var mPayViaDirectDebit: MutableLiveData<ApiStatusReponse<ClientAppCardAuthorizationResponse>> = MutableLiveData()



  /**
   * Call to add a new card.
   *
   * @param request [NewCardRequest] request for the new card.
   */
  fun postNewCard(request: NewCardRequest) {
    // The coroutine is tied to viewModelScope, so a call still in flight is cancelled when the
    // ViewModel is cleared. Its LiveData then receives nothing for that request.
    viewModelScope.launch {
      doNewCard(request)
    }
  }

  private suspend fun doNewCard(request: NewCardRequest) {
    // The verb and path strings below go only to errorLogFromSafeAPIException. The request itself
    // goes through apiService.clientAppNewCard, so changing the endpoint means updating both
    // places.
    safeApiCall(
      this,
      { e ->
        errorLogFromSafeAPIException(
          request.toString(),
          "POST",
          "api/custom/mangopay/card-token-info?_format=json",
          "clientAppNewCard",
          e
        )
        // Only this lambda hides the progress bar for this operation. The request block raises it
        // but does not lower it after a returned response.
        showProgressbar.value = false
        // Null, rather than an error status, marks a failure that ended in an exception. Observers
        // must therefore treat null apart from ApiStatusReponse.error.
        mNewCard.value = null
      },
      {
        showProgressbar.value = true
        val response = apiService.clientAppNewCard(request)

        // With status true but data null, neither branch posts, so mNewCard keeps its previous
        // value and observers get no new event.
        if (response.status) {
          response.data?.let {
            mNewCard.value = ApiStatusReponse.success(response)
          }
        } else {
          mNewCard.value = ApiStatusReponse.error(response)
        }
      }
    )
  }

  /**
   * Call to get mandate validate.
   *
   * @param request [ClientAppMandateVaildateRequest] request for validate.
   */
  fun mandateValidate(request: ClientAppMandateVaildateRequest) {
    viewModelScope.launch {
      doMandateValidate(request)
    }
  }

  private suspend fun doMandateValidate(request: ClientAppMandateVaildateRequest) {
    safeApiCall(
      this,
      { e ->
        errorLogFromSafeAPIException(
          request.toString(),
          "POST",
          "api/custom/mangopay/mandate/validate?_format=json",
          "clientMandateVaildate",
          e
        )
        showProgressbar.value = false
        mMandateValidate.value = null
      },
      {
        // Nothing raises the progress bar in this worker. The line after the call only hides an
        // indicator that some other caller may have shown.
        val response = apiService.clientMandateVaildate(request)
        showProgressbar.value = false


        // As in every worker here, a success with null data leaves mMandateValidate unchanged.
        if (response.status) {
          response.data?.let {
            mMandateValidate.value = ApiStatusReponse.success(response)
          }
        } else {
          mMandateValidate.value = ApiStatusReponse.error(response)
        }
      }
    )
  }

  /**
   * Call to get mandate remove.
   *
   * @param request [ClientAppMandateRemoveRequest] request for mandate remove.
   */
  fun manDateRemove(request: ClientAppMandateRemoveRequest) {
    viewModelScope.launch {
      doManDateRemove(request)
    }
  }

  private suspend fun doManDateRemove(request: ClientAppMandateRemoveRequest) {
    safeApiCall(
      this,
      { e ->
        errorLogFromSafeAPIException(
          request.toString(),
          "POST",
          "api/custom/mangopay/client/mandate_remove?_format=json",
          "clientRemoveMandate",
          e
        )
        showProgressbar.value = false
        mMandateRemove.value = null
      },
      {
        // The indicator brackets the network call, shown before it and hidden once a response
        // returns. The error lambda hides it if the call throws.
        showProgressbar.value = true
        val response = apiService.clientRemoveMandate(request)
        showProgressbar.value = false


        // The response's data is checked only for null. Its content is not read before posting, so
        // observers receive the whole response object.
        if (response.status) {
          response.data?.let {
            mMandateRemove.value = ApiStatusReponse.success(response)
          }
        } else {
          mMandateRemove.value = ApiStatusReponse.error(response)
        }
      }
    )
  }

  /**
   * Call to get mandate pay via direct debit.
   *
   * @param request [ClientAppPayDirectDebitRequest] request for pay via direct debit.
   */
  fun mandatePayViaDirectDebit(request: ClientAppPayDirectDebitRequest) {
    viewModelScope.launch {
      // Named domainDatePayViaDirectDebit, but it is simply the worker for
      // mandatePayViaDirectDebit. It follows the same show, call, hide and post order.
      domainDatePayViaDirectDebit(request)
    }
  }

  private suspend fun domainDatePayViaDirectDebit(request: ClientAppPayDirectDebitRequest) {
    safeApiCall(
      this,
      { e ->
        errorLogFromSafeAPIException(
          request.toString(),
          "POST",
          "api/custom/mangopay/client/manadatepay?_format=json",
          "clientPayViaDirectDebit",
          e
        )
        showProgressbar.value = false
        mPayViaDirectDebit.value = null
      },
      {
        showProgressbar.value = true
        val response = apiService.clientPayViaDirectDebit(request)
        // Hidden before the status check, so observers reacting to mPayViaDirectDebit already see
        // the progress bar off.
        showProgressbar.value = false


        if (response.status) {
          response.data?.let {
            mPayViaDirectDebit.value = ApiStatusReponse.success(response)
          }
        } else {
          mPayViaDirectDebit.value = ApiStatusReponse.error(response)
        }
      }
    )
  }


  /**
   * Call to remove card
   *
   * @param request [ClientAppRemoveCardRequest] request for remove card.
   */
  fun postRemoveCard(request: ClientAppRemoveCardRequest) {
    viewModelScope.launch {
      doRemoveCard(request)
    }
  }

  /**
   * The pattern matches doManDateRemove: raise progress, call, lower progress, then post success
   * or error to mRemoveCard.
   */
  private suspend fun doRemoveCard(request: ClientAppRemoveCardRequest) {
    safeApiCall(
      this,
      { e ->
        errorLogFromSafeAPIException(
          request.toString(),
          "POST",
          "api/custom/mangopay/client/cards/remove?_format=json",
          "clientAppRemoveCard",
          e
        )
        showProgressbar.value = false
        mRemoveCard.value = null
      },
      {
        showProgressbar.value = true
        val response = apiService.clientAppRemoveCard(request)
        // Because the indicator is cleared before the result is posted, an observer that starts a
        // follow-up call from mRemoveCard can raise it again without it being overwritten here.
        showProgressbar.value = false

        if (response.status) {
          response.data?.let {
            mRemoveCard.value = ApiStatusReponse.success(response)
          }
        } else {
          mRemoveCard.value = ApiStatusReponse.error(response)
        }
      }
    )
  }

  /**
   * Call to get authorization
   *
   * @param request [ClientAppCardAuthorizationRequest] request for authorization card.
   */
  fun postCardAuthorization(request: ClientAppCardAuthorizationRequest) {
    viewModelScope.launch {
      doCardAuthorization(request)
    }
  }

  private suspend fun doCardAuthorization(request: ClientAppCardAuthorizationRequest) {
    safeApiCall(
      this,
      { e ->
        errorLogFromSafeAPIException(
          request.toString(),
          "POST",
          "api/custom/mangopay/card/authorize?_format=json",
          "clientAppCardAuthorization",
          e
        )
        showProgressbar.value = false
        mCardAuthorization.value = null
      },
      {
        // Raises the indicator only if it currently holds exactly false. For example, if
        // showProgressbar has never been set, its value is null, so null == false is false and no
        // indicator is shown. If it is already true, it is left on.
        if (showProgressbar.value == false) {
          showProgressbar.value = true
        }
        val response = apiService.clientAppCardAuthorization(request)
        // Cleared unconditionally once a response returns. A progress bar raised earlier by
        // another operation is hidden here as well.
        showProgressbar.value = false


        if (response.status) {
          response.data?.let {
            mCardAuthorization.value = ApiStatusReponse.success(response)
          }
        } else {
          mCardAuthorization.value = ApiStatusReponse.error(response)
        }
      }
    )
  }

  /**
   * Call to get new card authorization
   *
   * @param request [ClientAppCardAuthorizationRequest] request for new authorization card.
   */
  fun postNewCardAuthorization(request: ClientAppCardAuthorizationRequest) {
    viewModelScope.launch {
      doNewCardAuthorization(request)
    }
  }

  /**
   * Sends the same request type to the same endpoint, and logs the same tag, as
   * doCardAuthorization. The only difference is that results land in mNewCardAuthorization.
   */
  private suspend fun doNewCardAuthorization(request: ClientAppCardAuthorizationRequest) {
    safeApiCall(
      this,
      { e ->
        errorLogFromSafeAPIException(
          request.toString(),
          "POST",
          "api/custom/mangopay/card/authorize?_format=json",
          "clientAppCardAuthorization",
          e
        )
        // Matching doCardAuthorization's error path, a thrown call hides progress and posts null.
        // Observers of both authorization streams must handle null the same way.
        showProgressbar.value = false
        mNewCardAuthorization.value = null
      },
      {
        // Follows the same null-aware check as doCardAuthorization. A never-set showProgressbar
        // stays null and is not switched on.
        if (showProgressbar.value == false) {
          showProgressbar.value = true
        }
        val response = apiService.clientAppCardAuthorization(request)
        showProgressbar.value = false


        if (response.status) {
          response.data?.let {
            mNewCardAuthorization.value = ApiStatusReponse.success(response)
          }
        } else {
          mNewCardAuthorization.value = ApiStatusReponse.error(response)
        }
      }
    )
  }


  /**
   * Call to get the saved cards.
   *
   * @param request [ClientAppGetSavedCardRequest] request for the saved cards.
   */
  fun getSavedCard(request: ClientAppGetSavedCardRequest) {
    viewModelScope.launch {
      doSavedCard(request)
    }
  }

  /**
   * Unlike the other workers, neither this request block nor its caller touches showProgressbar on
   * a returned response. Whatever state it had before the list call is kept.
   */
  private suspend fun doSavedCard(request: ClientAppGetSavedCardRequest) {
    safeApiCall(
      this,
      { e ->
        errorLogFromSafeAPIException(
          request.toString(),
          "POST",
          "api/custom/mangopay/savedcard/list?_format=json",
          "clientAppGetSavedCard",
          e
        )
        // This lambda is the only place this worker changes the indicator. Here it is forced off
        // even if another operation had raised it.
        showProgressbar.value = false
        mGetSavedCardDetails.value = null
      },
      {
        // Loads the saved-card list. A true status with null data posts nothing, so a screen
        // waiting on mGetSavedCardDetails sees no update for that response.
        val response = apiService.clientAppGetSavedCard(request)
        if (response.status) {
          response.data?.let {
            mGetSavedCardDetails.value = ApiStatusReponse.success(response)
          }
        } else {
          mGetSavedCardDetails.value = ApiStatusReponse.error(response)
        }
      }
    )
  }
}
