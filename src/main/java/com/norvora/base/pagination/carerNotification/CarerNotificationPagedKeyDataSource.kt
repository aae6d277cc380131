/*
 * Loads carer notifications page by page from the API, using a page index as the key: it starts at
 * 0, steps by one, and uses -1 as the next key once a response marks the last row. loadInitial and
 * loadAfter both run their request in the supplied coroutine scope and report progress through
 * LiveData. initialLoad covers the first page, networkState covers later pages and initial
 * failures, and noDataAvailable covers an empty first page. A failed load stores a closure that
 * re-runs it, which retryAllFailed launches. loadBefore is empty, so paging only moves forward.
 */
package com.norvora.base.pagination.carerNotification

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.requests.CarerAppliedJobListRequest
import com.norvora.base.networking.responses.CarerNotificationListResponse
import com.norvora.base.pagination.NetworkState
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CarerNotificationPagedKeyDataSource(
    private val coroutineContext: CoroutineScope,
    val norvoraAPI: NorvoraAPI
) : PageKeyedDataSource<Int, CarerNotificationListResponse.Notification>() {

    /**
     * Holds at most one pending re-run, for the most recent failed load; any successful response
     * clears it.
     */
    private var retry: (() -> Any)? = null
    val networkState = MutableLiveData<NetworkState>()
    val initialLoad = MutableLiveData<NetworkState>()
    val noDataAvailable = MutableLiveData<Boolean>()




    /**
     * Read once when the source is built, defaulting to 0 if nothing is stored; each source the
     * factory creates reads it again.
     */
    private val _userId = SharedPref.read("useridkey",0)



    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, CarerNotificationListResponse.Notification>) {
        val currentKey = params.key
        coroutineContext.launch {
            // -1 marks that the last page was already loaded
            if (currentKey == -1) {
                networkState.postValue(NetworkState.LOADED)
                return@launch
            }

            try {
                networkState.postValue(NetworkState.LOADING)

                val jobListRequest = CarerAppliedJobListRequest()
                jobListRequest.userId = _userId
                // The offset sent is the page index, not an item count, so the pages requested are
                // 0, 1, 2 and so on.
                jobListRequest.offset = currentKey;

                val jobListAPIResponse =
                    norvoraAPI.carerNotificationList(jobListRequest)
                jobListAPIResponse.data?.let {
                    retry = null;
                    // For example, key 2 with more rows gives next key 3; if the last row was
                    // reached it gives -1, so the next loadAfter posts LOADED without sending a
                    // request.
                    val nextKey = if (!it.isLastRow) currentKey + 1 else -1
                    callback.onResult(it.notificationList, nextKey)
                    networkState.postValue(NetworkState.LOADED)
                } ?: run {
                    retry = { loadAfter(params, callback) }
                    networkState.postValue(NetworkState.error("unknown err"))
                }
            } catch (ex: Exception) {
                // For maintenance exceptions no retry is stored and no error is posted, so
                // networkState stays at LOADING.
                if (!Utils.isUnderMaintenance(ex)) {
                    retry = { loadAfter(params, callback) }
                    networkState.postValue(NetworkState.error(ex.message ?: "unknown err"))
                }
            }
        }
    }

    fun retryAllFailed() {
        // Clearing retry before launching means a second call made before the re-run finishes
        // finds nothing to start. A re-run that fails again stores a fresh closure.
        val prevRetry = retry
        retry = null
        prevRetry?.let {
            coroutineContext.launch { it.invoke() }
        }
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, CarerNotificationListResponse.Notification>) {
    }

    //Get initial page from API.
    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, CarerNotificationListResponse.Notification>) {
        val initialKey = 0
        coroutineContext.launch {
            try {
                initialLoad.postValue(NetworkState.LOADING)

                val jobListRequest = CarerAppliedJobListRequest()
                jobListRequest.userId = _userId
                jobListRequest.offset = initialKey;

                val jobListAPIResponse =
                    norvoraAPI.carerNotificationList(jobListRequest)
                jobListAPIResponse.data?.let {
                    retry = null;
                    // Starting from key 0, a response that is not the last row gives next key 1.
                    val nextKey = if (!it.isLastRow) initialKey + 1 else -1
                    initialLoad.postValue(NetworkState.LOADED)
                    // An empty first page only sets noDataAvailable to true; the callback receives
                    // nothing.
                    if (it.notificationList.isNotEmpty()) {
                        noDataAvailable.postValue(false)
                        callback.onResult(
                            it.notificationList,
                            initialKey,
                            nextKey
                        )
                    } else {
                        noDataAvailable.postValue(true)
                    }
                } ?: run {
                    retry = { loadInitial(params, callback) }
                    val err = NetworkState.error("unknown err")
                    // Initial failures go to both LiveData values, so observers of either one see
                    // the error.
                    networkState.postValue(err)
                    initialLoad.postValue(err)
                }
            } catch (ex: Exception) {
                if (!Utils.isUnderMaintenance(ex)) {
                    retry = { loadInitial(params, callback) }
                    val err = NetworkState.error(ex.message ?: "unknown err")
                    networkState.postValue(err)
                    initialLoad.postValue(err)

                }
            }
        }
    }
}
