/*
 * Pages the agreement list from the API for the Paging library, keyed by integer page offsets that
 * start at 0. loadInitial fetches page 0 and loadAfter fetches each later key, both inside the
 * given CoroutineScope, and they report progress through the LiveData fields. When a load fails, a
 * closure that repeats that exact load is kept in retry, and retryAllFailed launches it once.
 * Loading backward is not supported.
 */
package com.norvora.base.pagination.agreement

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.requests.AgreementListRequest
import com.norvora.base.networking.responses.AgreementsCarersListResponse
import com.norvora.base.pagination.NetworkState
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AgreementPagedKeyDataSource(
    private val coroutineContext: CoroutineScope,
    val norvoraAPI: NorvoraAPI,
    private val searchKey: String
) : PageKeyedDataSource<Int, AgreementsCarersListResponse.Agreements>() {
    /**
     * Holds the last failed load, and any non-null response clears it.
     */
    private var retry: (() -> Any)? = null
    val networkState = MutableLiveData<NetworkState>()
    /**
     * Tracks only the first page, while networkState carries later-page states as well as
     * first-page errors.
     */
    val initialLoad = MutableLiveData<NetworkState>()
    /**
     * Set to true only when the first page comes back with an empty agreement list.
     */
    val noDataAvailable = MutableLiveData<Boolean>()
    /**
     * Read once when the source is built, with a default of 0, and sent with every request.
     */
    private val _userId = SharedPref.read("useridkey", 0)

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, AgreementsCarersListResponse.Agreements>) {
        // The first request always uses offset 0, so a response that is not the last row gives
        // next key 1.
        val currantPage = 0
        coroutineContext.launch {
            try {
                initialLoad.postValue(NetworkState.LOADING)
                val data = norvoraAPI.agreementList(AgreementListRequest().apply { userId=_userId;offset=currantPage;search=searchKey }).data
                if (data != null){
                    retry = null
                    // -1 marks that there is no further page
                    val nextPage = if (data.isLastRow) -1 else currantPage + 1
                    initialLoad.postValue(NetworkState.LOADED)
                    if (data.agreements.isNotEmpty()){
                        noDataAvailable.postValue(false)
                        callback.onResult(data.agreements,currantPage,nextPage)
                    }else{
                        noDataAvailable.postValue(true)
                    }
                }else{
                    retry = {loadInitial(params,callback)}
                    val error = NetworkState.error("unknown err")
                    networkState.postValue(error)
                    initialLoad.postValue(error)
                }
            }catch (e: Exception){
                // A maintenance exception ends the load without storing a retry or posting an
                // error state.
                if (Utils.isUnderMaintenance(e)){
                    return@launch
                }
                retry = {loadInitial(params,callback)}
                val error = NetworkState.error(e.message ?: "unknown err")
                networkState.postValue(error)
                initialLoad.postValue(error)
            }
        }
    }

    /**
     * Pages load only forward, so nothing is ever prepended.
     */
    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, AgreementsCarersListResponse.Agreements>) {}

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, AgreementsCarersListResponse.Agreements>) {
        val curKey = params.key
        coroutineContext.launch {
            // Key -1 means the previous page was the last one, so no request is sent and the state
            // goes back to LOADED.
            if (curKey == -1){
                networkState.postValue(NetworkState.LOADED)
                return@launch
            }
            try {
                networkState.postValue(NetworkState.LOADING)
                val data = norvoraAPI.agreementList(AgreementListRequest().apply { userId=_userId;offset=curKey;search=searchKey }).data
                if (data != null){
                    retry = null
                    // For example, key 3 gives next key 4, or -1 when isLastRow is true, which the
                    // check above then stops on.
                    val nextPage = if (data.isLastRow) -1 else curKey + 1
                    callback.onResult(data.agreements, nextPage)
                    networkState.postValue(NetworkState.LOADED)
                }else{
                    retry = {loadAfter(params,callback)}
                    networkState.postValue(NetworkState.error("unknown err"))
                }
            }catch (e: Exception){
                retry = {loadAfter(params,callback)}
                networkState.postValue(NetworkState.error(e.message ?: "unknown err"))
            }
        }
    }

    /**
     * Clearing retry before launching makes a second call do nothing until another failure stores
     * a new closure.
     */
    fun retryAllFailed() {
        val prevRetry = retry
        retry = null
        prevRetry?.let {
            coroutineContext.launch { it.invoke() }
        }
    }

}
