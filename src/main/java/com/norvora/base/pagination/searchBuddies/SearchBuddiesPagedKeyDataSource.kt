/*
 * Loads buddy search results page by page for the paging library, sending the same user id, name
 * filter and coordinates on every request and varying only the offset. loadInitial fetches offset
 * 0, and loadAfter follows the key returned with each page, with -1 marking that the server
 * reported the last row. Progress and failures are posted to LiveData so the UI can observe them.
 * A failed load stores a closure that retryAllFailed runs to repeat it.
 */
package com.norvora.base.pagination.searchBuddies

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.requests.CarerSearchBuddiesListRequest
import com.norvora.base.networking.responses.CarerSearchBuddiesListResponse
import com.norvora.base.pagination.NetworkState
import com.norvora.base.utils.SharedPref
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SearchBuddiesPagedKeyDataSource(
    private val coroutineContext: CoroutineScope,
    val norvoraAPI: NorvoraAPI,
    private val filterString: String,
    private val location: LatLng

) : PageKeyedDataSource<Int, CarerSearchBuddiesListResponse.Buddy>()
{
    // keep a function reference for the retry event
    private var retry: (() -> Any)? = null

    /**
     * Read once in init, so every request from this instance carries the same user id.
     */
    private val _userId: Int
    val networkState = MutableLiveData<NetworkState>()
    val initialLoad = MutableLiveData<NetworkState>()
    val noDataAvailable = MutableLiveData<Boolean>()

    init
    {
        _userId = SharedPref.read("useridkey", 0)
    }

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, CarerSearchBuddiesListResponse.Buddy>
    )
    {

        coroutineContext.launch {
            // The first page always requests offset 0, and later offsets count up from here by one
            // per page.
            val page = 0
            try {
                initialLoad.postValue(NetworkState.LOADING)
                val request = CarerSearchBuddiesListRequest()
                    .apply {
                        userId = _userId
                        offset = page
                        searchName = filterString
                        longitude = location.longitude
                        latitude = location.latitude
                    }
                val response = norvoraAPI.carerSearchBuddiesList(request)

                response.data?.let {
                    retry = null
                    // Example: a first page with isLastRow false gives next key 1; with isLastRow
                    // true it gives -1, which loadAfter treats as the end.
                    val nextPage = if (it.isLastRow)
                        -1
                    else
                        page + 1

                    initialLoad.postValue(NetworkState.LOADED)
                    // An empty first page is reported through noDataAvailable instead of being
                    // passed to the callback.
                    if (it.buddies.isNotEmpty())
                    {
                        noDataAvailable.postValue(false)
                        callback.onResult(it.buddies, page, nextPage)
                    } else
                        noDataAvailable.postValue(true)

                } ?: run {
                    // A response without data counts as a failure, and the closure replays this
                    // same load with the original params and callback.
                    retry = {
                        loadInitial(params, callback)
                    }
                    val error = NetworkState.error("unknown err")
                    networkState.postValue(error)
                    initialLoad.postValue(error)
                }
            } catch (e: Exception)
            {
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
        callback: LoadCallback<Int, CarerSearchBuddiesListResponse.Buddy>
    )
    {
        val page = params.key
        coroutineContext.launch {
            // The -1 sentinel stops paging without a network call, posting LOADED so any loading
            // indicator clears.
            if (page == -1)
            {
                networkState.postValue(NetworkState.LOADED)
                return@launch
            }
            try {
                networkState.postValue(NetworkState.LOADING)
                val request = CarerSearchBuddiesListRequest()
                    .apply {
                        userId = _userId
                        offset = page
                        searchName = filterString
                        longitude = location.longitude
                        latitude = location.latitude
                    }
                val response = norvoraAPI.carerSearchBuddiesList(request)
                response.data?.let {
                    retry = null
                    // Example: key 2 requests offset 2 and, unless that page is the last, hands
                    // key 3 to the next loadAfter.
                    val nextPage = if (!it.isLastRow)
                        page + 1
                    else
                        -1


                    callback.onResult(it.buddies, nextPage)
                    networkState.postValue(NetworkState.LOADED)
                } ?: run {
                    retry = {
                        loadAfter(params, callback)
                    }
                    networkState.postValue(NetworkState.error("unknown err"))
                }
            } catch (e: Exception)
            {
                retry = {
                    loadAfter(params, callback)
                }
                networkState.postValue(NetworkState.error(e.message ?: "unknown err"))
            }
        }
    }

    fun retryAllFailed()
    {
        // Retry is cleared before running so a repeated call cannot replay the same load twice; a
        // failing replay sets a fresh closure.
        val prevRetry = retry
        retry = null
        prevRetry?.let {
            coroutineContext.launch {
                it.invoke()
            }
        }
    }

    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, CarerSearchBuddiesListResponse.Buddy>
    )
    {

    }
}
