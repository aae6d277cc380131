/*
 * Loads favourite jobs page by page from the API for a fixed user, job type and location, using
 * page numbers as the request offset. loadInitial fetches page 0, and loadAfter follows the keys
 * it hands back, with -1 ending the list. Both run in the given scope, report progress through the
 * LiveData fields and store a retry action on failure, which retryAllFailed replays.
 */
package com.norvora.base.pagination.favoriteJob

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.requests.CarerJobListRequest
import com.norvora.base.networking.responses.FavoriteCarerJobspostedListResponse
import com.norvora.base.pagination.NetworkState
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.google.android.gms.maps.model.LatLng

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FavoriteJobPagedKeyDataSource(
    private val coroutineContext: CoroutineScope,
    val norvoraAPI: NorvoraAPI,
    private val jobType1: Int,
    private val location: LatLng
) : PageKeyedDataSource<Int, FavoriteCarerJobspostedListResponse.JobsPosted>() {

    /**
     * Read once at construction, so every request of this source sends this same id.
     */
    private val _userId = SharedPref.read("useridkey", 0)

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, FavoriteCarerJobspostedListResponse.JobsPosted>
    ) {
        coroutineContext.launch {
            // The first page is always offset 0; a response that is not the last row gives a next
            // key of 1.
            val currentPage = 0
            try {
                initialLoad.postValue(NetworkState.LOADING)
                val requestParams = CarerJobListRequest()
                requestParams.userId = _userId
                requestParams.offset = currentPage
                requestParams.longitude = location.longitude
                requestParams.latitude = location.latitude
                requestParams.jobtype = jobType1
                val tempResponse = norvoraAPI.favoriteCarerJobList(requestParams)
                // A successful call clears any pending retry, so a later retryAllFailed does
                // nothing.
                retry = null
                // -1 marks that no further page exists
                val nextKey = if (tempResponse.isLastRow) -1 else (currentPage + 1)
                initialLoad.postValue(NetworkState.LOADED)
                // An empty or missing list only sets noDataAvailable to true and hands nothing to
                // the callback.
                if (tempResponse.data?.jobList.isNullOrEmpty()) {
                    noDataAvailable.postValue(true)
                } else {
                    noDataAvailable.postValue(false)
                    tempResponse.data?.let { callback.onResult(it.jobList, currentPage, nextKey) }
                }
            } catch (e: Exception) {
                // When isUnderMaintenance returns true, no retry is stored and no error state is
                // posted.
                if (!Utils.isUnderMaintenance(e)) {
                    // The retry reruns loadInitial with the same params and callback, so the list
                    // gets the first page once a later attempt succeeds.
                    retry = { loadInitial(params, callback) }
                    val state = NetworkState.error(e.message ?: "unknown err")
                    networkState.postValue(state)
                    initialLoad.postValue(state)
                }
            }
        }
    }

    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, FavoriteCarerJobspostedListResponse.JobsPosted>
    ) {

    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, FavoriteCarerJobspostedListResponse.JobsPosted>
    ) {
        val currentKey = params.key
        coroutineContext.launch {
            // Key -1 comes from an earlier last-row response, so nothing is requested and the
            // state is settled to LOADED.
            if (currentKey == -1) {
                networkState.postValue(NetworkState.LOADED)
                return@launch
            }
            try {
                networkState.postValue(NetworkState.LOADING)
                val requestParams = CarerJobListRequest()
                requestParams.userId = _userId
                requestParams.offset = currentKey
                requestParams.longitude = location.longitude
                requestParams.latitude = location.latitude
                requestParams.jobtype = jobType1
                val tempResponse = norvoraAPI.favoriteCarerJobList(requestParams)
                retry = null
                // Example: key 2 requests offset 2 and passes 3 onward, unless the server reports
                // the last row.
                val nextKey = if (tempResponse.isLastRow) -1 else (currentKey + 1)
                tempResponse.data?.let {
                    callback.onResult(it.jobList, nextKey)
                    networkState.postValue(NetworkState.LOADED)
                } ?: run {
                    retry = { loadAfter(params, callback) }
                    networkState.postValue(NetworkState.error("unknown err"))
                }
            } catch (e: Exception) {
                if (!Utils.isUnderMaintenance(e)) {
                    retry = { loadAfter(params, callback) }
                    networkState.postValue(NetworkState.error(e.message ?: "unknown err"))
                }
            }
        }
    }

    /**
     * Holds at most one pending action, the latest failed load; each new failure replaces it.
     */
    private var retry: (() -> Any)? = null

    val networkState = MutableLiveData<NetworkState>()

    val initialLoad = MutableLiveData<NetworkState>()

    val noDataAvailable = MutableLiveData<Boolean>()

    fun retryAllFailed() {
        val prevRetry = retry
        // Cleared before relaunching so a repeated call cannot run the same load twice; a new
        // failure sets it again.
        retry = null
        prevRetry?.let {
            // Runs in this source's scope, and the load methods launch their own coroutine inside
            // it.
            coroutineContext.launch {
                it()
            }
        }
    }
}
