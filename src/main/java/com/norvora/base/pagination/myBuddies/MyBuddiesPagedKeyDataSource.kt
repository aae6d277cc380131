/*
 * Loads the buddy list page by page for the paging library. Each page is requested from norvoraAPI
 * with the stored user id, the given location and the page number as offset. loadInitial fetches
 * page 0 and loadAfter fetches the key it is handed, and both report progress through the LiveData
 * fields. A key of -1 marks that no page follows. A failed call is stored in retry for
 * retryAllFailed to relaunch, but failures that Utils.isUnderMaintenance accepts end silently.
 */
package com.norvora.base.pagination.myBuddies

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.requests.CarerMyBuddiesListRequest
import com.norvora.base.networking.responses.CarerMyBuddiesListResponse
import com.norvora.base.pagination.NetworkState
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.google.android.gms.maps.model.LatLng

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MyBuddiesPagedKeyDataSource(
    private val coroutineContext : CoroutineScope,
    val norvoraAPI: NorvoraAPI,
    private val location : LatLng
) : PageKeyedDataSource<Int, CarerMyBuddiesListResponse.Buddy>() {

    /**
     * Holds the last failed load call, or null when there is nothing to rerun; it is cleared on
     * each success and when retryAllFailed takes it.
     */
    private var retry: (() -> Any?)? = null

    val networkState = MutableLiveData<NetworkState>()
    /**
     * Tracks only the first page, while networkState receives loadAfter progress and errors from
     * both loads.
     */
    val initialLoad = MutableLiveData<NetworkState>()
    val noDataAvailable = MutableLiveData<Boolean>()
    /**
     * Read once when the data source is built, with 0 as the fallback.
     */
    private val _userId = SharedPref.read("useridkey", 0)

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, CarerMyBuddiesListResponse.Buddy>
    ) {

        val currentPage = 0

        coroutineContext.launch {
            try {
                initialLoad.postValue(NetworkState.LOADING)
                val request = CarerMyBuddiesListRequest()
                request.apply {
                    this.userId = _userId
                    this.offset = currentPage
                    this.pendingRequests = 0
                    this.longitude = location.longitude
                    this.latitude = location.latitude
                }
                val response = norvoraAPI.carerMyBuddiesList(request)
                response?.data?.apply {

                    retry = null
                    // -1 marks that there is no further page
                    val nextKey = if (isLastRow) -1 else currentPage + 1
                    // For page 0, nextKey is 1, or -1 when isLastRow is set.
                    initialLoad.postValue(NetworkState.LOADED)

                    // An empty first page only sets noDataAvailable; onResult is called only when
                    // buddies were returned.
                    if (buddies.isNotEmpty()) {
                        noDataAvailable.postValue(false)
                        callback.onResult(buddies, currentPage, nextKey)
                    } else {
                        noDataAvailable.postValue(true)
                    }
                } ?: throw Exception("No data in response")

            } catch (exception: Exception) {
                // Returning here skips setting retry, so no error is posted and retryAllFailed has
                // nothing to rerun.
                if(Utils.isUnderMaintenance(exception)) return@launch
                // The stored call re-enters loadInitial with the same params and callback, which
                // launches a new coroutine.
                retry = { loadInitial(params, callback) }
                val error = NetworkState.error(exception.message ?: "unknown err")
                networkState.postValue(error)
                initialLoad.postValue(error)
            }
        }
    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, CarerMyBuddiesListResponse.Buddy>
    ) {

        val currentPage = params.key

        coroutineContext.launch {

            // The -1 key comes from a last page, so no request is made and the state is simply
            // marked loaded.
            if(currentPage == -1){
                networkState.postValue(NetworkState.LOADED)
                return@launch
            }

            try {
                networkState.postValue(NetworkState.LOADING)
                val request = CarerMyBuddiesListRequest()
                request.apply {
                    this.userId = _userId
                    this.offset = currentPage
                    this.pendingRequests = 0
                    this.longitude = location.longitude
                    this.latitude = location.latitude
                }
                val response = norvoraAPI.carerMyBuddiesList(request)
                response?.data?.apply {

                    retry = null
                    val nextKey = if (isLastRow) {
                        -1
                    } else {
                        currentPage + 1
                    }
                    // For example, offset 3 with more rows hands key 4 to the next loadAfter.
                    callback.onResult(buddies, nextKey)
                    networkState.postValue(NetworkState.LOADED)
                } ?: throw Exception("No data in response")
            } catch (exception: Exception) {
                if(Utils.isUnderMaintenance(exception)) return@launch
                retry = { loadAfter(params, callback) }
                networkState.postValue(NetworkState.error(exception.message ?: "unknown err"))
            }

        }
    }

    /**
     * Paging runs only forward from page 0, so nothing before it is loaded.
     */
    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, CarerMyBuddiesListResponse.Buddy>
    ) {
        /*Not needed*/
    }

    fun retryAllFailed() {

        val prevRetry = retry
        // Clearing first means a second call cannot rerun the same load; a new failure sets retry
        // again.
        retry = null

        prevRetry?.also {
            coroutineContext.launch {
                prevRetry.invoke()
            }
        }
    }
}
