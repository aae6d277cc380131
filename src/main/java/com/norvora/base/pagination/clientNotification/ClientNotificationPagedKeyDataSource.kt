/*
 * Loads notification pages from the API by an integer key used as the request offset, starting at
 * 0 and stepping by one until a response reports its last row, after which the key becomes -1.
 * Each load runs in the shared coroutine scope and reports progress through networkState, while
 * only the first load also updates initialLoad and noDataAvailable. A failed load stores a lambda
 * in retry that repeats the same call with the same params and callback, and retryAllFailed runs
 * it and clears it. Earlier pages are never loaded.
 */
package com.norvora.base.pagination.clientNotification

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.requests.CarerAppliedJobListRequest
import com.norvora.base.networking.responses.CarerNotificationListResponse
import com.norvora.base.pagination.NetworkState
import com.norvora.base.utils.SharedPref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ClientNotificationPagedKeyDataSource(
    private val coroutineContext: CoroutineScope,
    val norvoraAPI: NorvoraAPI
) : PageKeyedDataSource<Int, CarerNotificationListResponse.Notification>() {

    /**
     * Set only after a failed load and reset to null on any response with data; it holds at most
     * one pending retry, so a later failure replaces an earlier one.
     */
    var retry: (() -> Any)? = null

    val networkState = MutableLiveData<NetworkState>()
    val initialLoad = MutableLiveData<NetworkState>()
    val noDataAvailable = MutableLiveData<Boolean>()
    /**
     * Read once when the source is built, with 0 as the default argument, and sent as userId in
     * every page request.
     */
    val _userId = SharedPref.read("useridkey", 0)

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, CarerNotificationListResponse.Notification>
    ) {

        val currentPage = 0
        coroutineContext.launch {
            try {
                initialLoad.postValue(NetworkState.LOADING)

                val request =
                    CarerAppliedJobListRequest()
                request.userId = _userId
                request.offset = currentPage
                val response =
                    norvoraAPI.clientNotificationList(request)
                val responseData = response.data
                // A response without data counts as a failure: the callback is left unanswered,
                // and retry re-runs loadInitial with the same params and callback.
                if (responseData == null) {
                    retry = { loadInitial(params, callback) }
                    val error = NetworkState.error("unknown err")
                    networkState.postValue(error)
                    initialLoad.postValue(error)
                }
                responseData?.let {

                    retry = null
                    // -1 marks that no further page exists
                    val nextPage = if (!it.isLastRow) 1 else -1
                    initialLoad.postValue(NetworkState.LOADED)
                    // An empty or null list only sets noDataAvailable to true; callback.onResult
                    // is not called in that case.
                    if (!responseData.notificationList.isNullOrEmpty()) {
                        noDataAvailable.postValue(false)
                        // Passes 0 as the previous key and 1 or -1 as the next key; for example, a
                        // first page that is not the last row hands key 1 to loadAfter.
                        callback.onResult(responseData.notificationList, currentPage, nextPage)
                    } else {
                        noDataAvailable.postValue(true)
                    }
                }
            } catch (e: Exception) {
                retry = {
                    loadInitial(params, callback)
                }
                val error = NetworkState.error(e.message ?: "unknown err")
                networkState.postValue(error)
                initialLoad.postValue(error)
            }
        }
    }


    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, CarerNotificationListResponse.Notification>
    ) {
        val currentPage: Int = params.key
        coroutineContext.launch {
            // Key -1 means the previous response was the last row, so no request is sent.
            if (currentPage != -1) {
                try {
                    networkState.postValue(NetworkState.LOADING)
                    val request =
                        CarerAppliedJobListRequest()
                    request.userId = _userId
                    request.offset = currentPage
                    val response =
                        norvoraAPI.clientNotificationList(request)
                    val responseData = response.data
                    responseData?.let {

                        retry = null
                        // Example: key 3 with isLastRow false yields next key 4; a last row yields
                        // -1, which the following loadAfter call skips.
                        val nextPage = if (!it.isLastRow) currentPage + 1 else -1
                        callback.onResult(responseData.notificationList, nextPage)
                        networkState.postValue(NetworkState.LOADED)
                    } ?: run {
                        retry = {
                            loadAfter(params, callback)
                        }
                        networkState.postValue(NetworkState.error("unknown err"))
                    }
                } catch (e: Exception) {
                    retry = {
                        loadAfter(params, callback)
                    }
                    networkState.postValue(NetworkState.error(e.message ?: "unknown err"))
                }
            } else {
                // Reports LOADED without calling callback, so observers leave the loading state
                // once the end has been reached.
                networkState.postValue(NetworkState.LOADED)
            }
        }
    }

    fun retryAllFailed() {
        // Clearing retry before launching means a repeated call does nothing until the retried
        // load fails again and stores a new lambda.
        val prevRetry = retry
        retry = null
        prevRetry?.let { it ->
            coroutineContext.launch {
                it.invoke()
            }
        }
    }

    /**
     * Left empty, so the list only grows forward from the initial page.
     */
    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, CarerNotificationListResponse.Notification>
    ) {

    }

}
