/*
 * Loads the user's sent requests from the API one page at a time, using the page index both as the
 * request offset and as the paging key. loadInitial fetches page 0, and loadAfter fetches each
 * following page until the server reports the last row. At that point the key -1 stops further
 * requests. Both loads post loading and error states to LiveData. On failure, each stores a lambda
 * in retry that repeats the same load, and retryAllFailed runs that lambda once.
 */
package com.norvora.base.pagination.mySentRequests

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

class MySentRequestPagedKeyDataSource(
    private val coroutineContext: CoroutineScope,
    val norvoraAPI: NorvoraAPI,internal val location: LatLng
) : PageKeyedDataSource<Int, CarerMyRequestListResponse.Buddy>() {

    /**
     * Holds the last failed load so it can be repeated. It is set to null after a successful
     * response.
     */
    internal var retry: (() -> Any)? = null

    val networkState = MutableLiveData<NetworkState>()
    val initialLoad = MutableLiveData<NetworkState>()
    val noDataAvailable = MutableLiveData<Boolean>()

    /**
     * Read once when the source is built, so every page request uses the same user id.
     */
    internal val _userId = SharedPref.read("useridkey", 0)

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, CarerMyRequestListResponse.Buddy>) {

        // The first page is always index 0, and the same number is sent as the offset.
        val currentPage = 0

        coroutineContext.launch {

            try {

                initialLoad.postValue(NetworkState.LOADING)

                val carerMyRequestListRequest = CarerMyBuddiesListRequest()

                carerMyRequestListRequest.userId = _userId
                carerMyRequestListRequest.offset = currentPage
                carerMyRequestListRequest.pendingRequests = 2
                carerMyRequestListRequest.longitude = location.longitude
                carerMyRequestListRequest.latitude = location.latitude


                val myRequestListResponse = norvoraAPI.carerMySentRequestList(carerMyRequestListRequest)

                myRequestListResponse.data?.let { response ->
                    retry = null
                    // Example: if page 0 has isLastRow false, the next key is 1. If isLastRow is
                    // true, the key is -1, which loadAfter treats as the end.
                    val nextKey = if (response.isLastRow) -1 else currentPage + 1
                    initialLoad.postValue(NetworkState.LOADED)

                    if (response.buddies.isNotEmpty()) {
                        noDataAvailable.postValue(false)
                        callback.onResult(
                            response.buddies,
                            currentPage,
                            nextKey
                        )
                    } else {
                        // When the first page has no buddies, only noDataAvailable is posted, and
                        // the callback receives no result.
                        noDataAvailable.postValue(true)
                    }

                } ?: run {
                    retry = {
                        loadInitial(params, callback)
                    }
                    val errorState = NetworkState.error("unknown err")
                    networkState.postValue(errorState)
                    initialLoad.postValue(errorState)
                }

            } catch (e: Exception) {

                // Maintenance errors post no error state and leave retry unchanged.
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

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, CarerMyRequestListResponse.Buddy>) {

        val currentPage = params.key

        coroutineContext.launch {

            // The -1 key makes no request and posts LOADED, so a pending loading indicator is
            // cleared.
            if (currentPage == -1) {
                networkState.postValue(NetworkState.LOADED)
                return@launch
            }

            try {

                networkState.postValue(NetworkState.LOADING)

                val carerMyRequestListRequest = CarerMyBuddiesListRequest()

                carerMyRequestListRequest.userId = _userId
                carerMyRequestListRequest.offset = currentPage
                carerMyRequestListRequest.pendingRequests = 2
                carerMyRequestListRequest.longitude = location.longitude
                carerMyRequestListRequest.latitude = location.latitude

                val myRequestListResponse = norvoraAPI.carerMySentRequestList(carerMyRequestListRequest)

                myRequestListResponse.data?.let { response ->

                    retry = null
                    // Example: page 3 with isLastRow false gives next key 4, which is sent as the
                    // offset on the next call.
                    val nextKey = if (response.isLastRow) -1 else currentPage + 1

                    callback.onResult(
                        response.buddies,
                        nextKey
                    )

                    // LOADED is posted only after the results have been handed to the callback.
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

    fun retryAllFailed() {
        // Retry is cleared before launching, so a second call cannot run the same lambda twice. If
        // the rerun fails again, it stores a new retry.
        val prevRetry = retry
        retry = null
        prevRetry?.let {
            coroutineContext.launch {
                it.invoke()
            }
        }
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, CarerMyRequestListResponse.Buddy>) {
        // ignored, since we only ever append to our initial load
    }
}
