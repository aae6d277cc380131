/*
 * Loads the signed-in user's pending requests page by page from the API. An integer page number is
 * the key, starting at 0, and -1 marks that no page follows. Loads run in the given coroutine
 * scope and report progress through networkState and initialLoad, while noDataAvailable flags an
 * empty first page. A failed load stores a closure that repeats it with the same params and
 * callback, and retryAllFailed runs that closure once. Pages are only appended after the first
 * one.
 */
package com.norvora.base.pagination.myRequests

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.requests.CarerMyBuddiesListRequest
import com.norvora.base.networking.responses.CarerMyRequestListResponse
import com.norvora.base.pagination.NetworkState
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MyRequestPagedKeyDataSource(
    private val coroutineContext: CoroutineScope,
    val norvoraAPI: NorvoraAPI,
    private val location: LatLng
) : PageKeyedDataSource<Int, CarerMyRequestListResponse.Buddy>() {

    /**
     * Holds the most recent failed load. A successful load sets it to null, and each failure
     * replaces it.
     */
    private var retry: (() -> Any)? = null
    val networkState = MutableLiveData<NetworkState>()
    val initialLoad = MutableLiveData<NetworkState>()
    val noDataAvailable = MutableLiveData<Boolean>()

    /**
     * Read once when the source is built, defaulting to 0, so a later change to the stored id
     * reaches only sources created after it.
     */
    private val _userId = SharedPref.read("useridkey", 0)
    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, CarerMyRequestListResponse.Buddy>) {
        // The key is a page index, not an item count: the first load always asks for page 0 and
        // names page 1 as next unless the server says it was the last row.
        var offset = 0
        coroutineContext.launch {
            try {

                initialLoad.postValue(NetworkState.LOADING)
                val myRequestsApiResult = norvoraAPI.carerMyRequestList(
                        CarerMyBuddiesListRequest().apply {
                            userId = _userId
                            this.offset = offset
                            pendingRequests = 1
                            this.longitude = location.longitude
                            latitude = location.latitude
                        })
                var data = myRequestsApiResult.data
                if (data != null) {
                    retry = null
                    // -1 marks that there is no next page
                    val nextKey = if (data.isLastRow) -1 else (offset + 1)
                    initialLoad.postValue(NetworkState.LOADED)
                    // An empty first page is reported only through noDataAvailable, and the
                    // callback gets no result in that case.
                    if(data.buddies.isNotEmpty()) {
                        noDataAvailable.postValue(false)
                        callback.onResult(data.buddies, offset, nextKey)
                    }else{
                        noDataAvailable.postValue(true)
                    }
                } else {
                    // A response without data takes the same retry and error path as a thrown
                    // exception, but with a fixed message.
                    retry = {
                        loadInitial(params, callback)
                    }
                    val error = NetworkState.error("unknown err")
                    networkState.postValue(error)
                    initialLoad.postValue(error)
                }
            } catch (e: Exception) {
                // Exceptions that Utils.isUnderMaintenance accepts post no error state and leave
                // the stored retry as it was.
                if (!Utils.isUnderMaintenance(e)) {
                    retry = {
                        loadInitial(params, callback)
                    }
                    val error = NetworkState.error(e.message ?: "unknown err")
                    networkState.postValue(error)
                    initialLoad.postValue(error)
                }
            }
        }

    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, CarerMyRequestListResponse.Buddy>) {
        val offset = params.key
        coroutineContext.launch {

            // A key of -1 comes from a page that was the last row, so the list is complete and no
            // request is sent.
            if (offset == -1) {
                networkState.postValue(NetworkState.LOADED)
                return@launch
            }

            try {
                networkState.postValue(NetworkState.LOADING)
                val myRequestsApiResult = norvoraAPI.carerMyRequestList(
                        CarerMyBuddiesListRequest().apply {
                            userId = _userId
                            this.offset = offset
                            pendingRequests = 1
                            this.longitude = location.longitude
                            latitude = location.latitude
                        })
                var data = myRequestsApiResult.data
                if (data != null) {
                    retry = null
                    // For example, page 3 that is not the last gives next key 4, while a last page
                    // gives -1, which the check above stops on.
                    val nextKey = if (!data.isLastRow) (offset + 1) else -1
                    callback.onResult(data.buddies, nextKey)
                    networkState.postValue(NetworkState.LOADED)
                } else {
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
                    val error = NetworkState.error(e.message ?: "unknown err")
                    networkState.postValue(error)
                }
            }
        }
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, CarerMyRequestListResponse.Buddy>) {

    }

    /**
     * Retry is cleared before the closure runs, so a second call cannot repeat the same load. If
     * the repeated load fails again, it stores a new closure. The invoked load launches its own
     * coroutine inside this one.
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
