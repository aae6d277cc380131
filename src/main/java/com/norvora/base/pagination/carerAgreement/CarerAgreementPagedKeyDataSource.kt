/*
 * Loads carer agreements page by page from the API for the stored user id and a fixed search key,
 * running each request in the given coroutine scope. The first load and later loads report their
 * progress through LiveData fields, and an empty first page is signalled separately. Each page key
 * is sent as the request offset and goes up by one per page, while -1 ends paging. A failed load
 * stores a closure that retryAllFailed launches once.
 */
package com.norvora.base.pagination.carerAgreement

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.requests.CarerAgreementListRequest
import com.norvora.base.networking.responses.CarerAgreementsListResponse
import com.norvora.base.pagination.NetworkState
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CarerAgreementPagedKeyDataSource(
    private val coroutineContext: CoroutineScope,
    val norvoraAPI: NorvoraAPI,
    private val searchKey: String
) : PageKeyedDataSource<Int, CarerAgreementsListResponse.Agreements>() {
    /**
     * Holds the last failed load; it is cleared on success and before a retry runs, so one failure
     * is replayed at most once per retry.
     */
    private var retry: (() -> Any)? = null
    val networkState = MutableLiveData<NetworkState>()
    val initialLoad = MutableLiveData<NetworkState>()
    val noDataAvailable = MutableLiveData<Boolean>()
    /**
     * Read once when the source is built, so every page of this instance uses the same user id.
     */
    private val _userId = SharedPref.read("useridkey", 0)


    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, CarerAgreementsListResponse.Agreements>
    ) {
        // The first page always uses key 0, and the size hints in params are not sent with the
        // request.
        val currentPageKey = 0
        coroutineContext.launch {
            try {
                initialLoad.postValue(NetworkState.LOADING)
                val carerAR = CarerAgreementListRequest()
                carerAR.also {
                    it.userId = _userId
                    it.offset = currentPageKey
                    it.search = searchKey
                }
                val response = norvoraAPI.carerAgreementList(carerAR)
                // A null data payload goes to the error branch below; otherwise, for example, page
                // 0 with isLastRow false gives next key 1.
                response.data?.let {
                    retry = null
                    // -1 marks that there is no further page to load
                    val nextKey = if (it.isLastRow) -1 else currentPageKey + 1
                    initialLoad.postValue(NetworkState.LOADED)
                    // An empty first page only sets noDataAvailable to true for observers.
                    if (it.agreements.isNotEmpty()) {
                        noDataAvailable.postValue(false)
                        callback.onResult(it.agreements, currentPageKey, nextKey)
                    } else {
                        noDataAvailable.postValue(true)
                    }
                } ?: run {
                    // The retry replays loadInitial with the same params and callback, which
                    // launches a new request.
                    retry = {
                        loadInitial(params, callback)
                    }
                    val errorState = NetworkState.error("unknown err")
                    networkState.postValue(errorState)
                    initialLoad.postValue(errorState)
                }
            } catch (e: Exception) {
                // Errors that Utils.isUnderMaintenance accepts set no retry and post no error
                // state.
                if (!Utils.isUnderMaintenance(e)) {
                    retry = {
                        loadInitial(params, callback)
                    }
                    val errorState = NetworkState.error(e.message ?: "unknown err")
                    networkState.postValue(errorState)
                    initialLoad.postValue(errorState)
                }
            }
        }
    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, CarerAgreementsListResponse.Agreements>
    ) {
        // Despite its name, this is the page key from the previous nextKey, and it is sent as the
        // offset.
        val pageSize = params.key
        coroutineContext.launch {
            // A key of -1 means the previous page was the last one, so LOADED is posted without
            // making a request.
            if (pageSize == -1) {
                networkState.postValue(NetworkState.LOADED)
                return@launch
            }
            try {
                networkState.postValue(NetworkState.LOADING)
                val carerAR = CarerAgreementListRequest()
                carerAR.also {
                    it.userId = _userId
                    it.offset = pageSize
                    it.search = searchKey
                }
                val response = norvoraAPI.carerAgreementList(carerAR)
                response.data?.let {
                    retry = null
                    // For example, key 3 that is not the last row gives 4, and the last row gives
                    // -1, so the next loadAfter returns early.
                    val nextKey = if (it.isLastRow) -1 else pageSize + 1
                    callback.onResult(it.agreements, nextKey)
                    networkState.postValue(NetworkState.LOADED)
                } ?: run {
                    retry = {
                        loadAfter(params, callback)
                    }
                    networkState.postValue(NetworkState.error("unknown err"))
                }

            } catch (e: Exception) {
                if (!Utils.isUnderMaintenance(e)) {
                    retry = {
                        loadAfter(params, callback)
                    }
                    networkState.postValue(NetworkState.error(e.message ?: "unknown err"))
                }
            }
        }
    }

    /**
     * Pages are only appended, so nothing is loaded before the first page.
     */
    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, CarerAgreementsListResponse.Agreements>
    ) {
    }

    /**
     * Retry is copied and cleared before the relaunch, so a second call does not repeat the same
     * load; the replayed load sets retry again if it fails.
     */
    fun retryAllFailed() {
        val prevRetry = retry
        retry = null
        prevRetry?.let {
            coroutineContext.launch {
                it.invoke()
            }
        }

    }
}
