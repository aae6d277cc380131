/*
 * Loads the user's favourite carers page by page for the paging library, sending the saved user
 * id, location, search text and a page offset to the API. loadInitial fetches offset 0, and
 * loadAfter then follows the next key derived from each response, where -1 marks that no rows
 * remain. Results go to LiveData for loading state, errors and an empty list. A failed load stores
 * itself so that retryAllFailed can run it again.
 */
package com.norvora.base.pagination.carer

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.requests.MyFavouriteCarerRequest
import com.norvora.base.networking.responses.FavouriteCarerResponse
import com.norvora.base.pagination.NetworkState
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.google.android.gms.maps.model.LatLng

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FavouriteCarerPagedKeyDataSource(
    private val coroutineContext: CoroutineScope,
    val norvoraAPI: NorvoraAPI,
    internal val location: LatLng, internal val searchKey: String
) : PageKeyedDataSource<Int, FavouriteCarerResponse.Carer>() {

    // keep a function to call for any retry attempts
    private var retry: (() -> Any)? = null

    /**
     * networkState gets errors from both load paths but loading state only from later pages;
     * initialLoad covers only the first page.
     */
    val networkState = MutableLiveData<NetworkState>()
    val initialLoad = MutableLiveData<NetworkState>()

    /**
     * True when the first page comes back with a null or empty carer list, false when it has
     * carers; later pages never change it.
     */
    val noDataAvailable = MutableLiveData<Boolean>()
    /**
     * Read once when the source is built, defaulting to 0 if nothing is stored, so a new source is
     * needed to pick up a different user.
     */
    private val _userId = SharedPref.read("useridkey", 0)

    /**
     * Pages are only appended, so loading before the first page does nothing.
     */
    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, FavouriteCarerResponse.Carer>
    ) {
    }

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, FavouriteCarerResponse.Carer>
    ) {
        val currentPage = 0

        coroutineContext.launch {
            try {
                initialLoad.postValue(NetworkState.LOADING)

                var request = MyFavouriteCarerRequest()
                request.userId = _userId
                request.offset = currentPage
                request.longitude = location.longitude
                request.latitude = location.latitude
                request.search = searchKey
                val result: FavouriteCarerResponse = norvoraAPI.favouriteCarerList(request)

                result.data?.let { carerListResponse ->
                    retry = null
                    // Keys are page offsets counting up by one: the first load at offset 0 gives 1
                    // to the next loadAfter, or -1 when the server flags the last row.
                    var nextKey = currentPage + 1

                    if (carerListResponse.isLastRow)
                        nextKey = -1

                    initialLoad.postValue(NetworkState.LOADED)

                    if (!carerListResponse.carers.isNullOrEmpty()) {
                        noDataAvailable.postValue(false)
                        callback.onResult(carerListResponse.carers, currentPage, nextKey)
                    } else {
                        noDataAvailable.postValue(true)
                    }
                } ?: run {
                    // A response with null data counts as a failure, so this same load and
                    // callback are kept for retryAllFailed.
                    retry = { loadInitial(params, callback) }
                    val error = NetworkState.error("unknown err")
                    networkState.postValue(error)
                    initialLoad.postValue(error)
                }

            } catch (e: Exception) {
                retry = { loadInitial(params, callback) }
                val error = NetworkState.error(e.message ?: "unknown err")
                networkState.postValue(error)
                initialLoad.postValue(error)
            }
        }

    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, FavouriteCarerResponse.Carer>
    ) {
        val currentPage = params.key
        coroutineContext.launch {
            // A -1 key means the previous page was the last one, so the callback is not called and
            // the state is just marked loaded.
            if (currentPage == -1) {
                networkState.postValue(NetworkState.LOADED)
                return@launch
            }
            try {
                networkState.postValue(NetworkState.LOADING)

                var request = MyFavouriteCarerRequest()
                request.userId = _userId
                request.offset = currentPage
                request.longitude = location.longitude
                request.latitude = location.latitude
                request.search = searchKey
                val result: FavouriteCarerResponse = norvoraAPI.favouriteCarerList(request)

                result.data?.let { carerListResponse ->
                    retry = null
                    var nextKey = currentPage + 1

                    if (carerListResponse.isLastRow)
                        nextKey = -1

                    // The new page goes to the callback before the state is marked loaded.
                    callback.onResult(carerListResponse.carers, nextKey)
                    networkState.postValue(NetworkState.LOADED)
                } ?: run {
                    retry = { loadAfter(params, callback) }
                    networkState.postValue(NetworkState.error("unknown err"))
                }
            } catch (e: Exception) {
                // Exceptions that Utils.isUnderMaintenance accepts store no retry and post no
                // error, so networkState stays at LOADING.
                if (!Utils.isUnderMaintenance(e)) {
                    retry = { loadAfter(params, callback) }
                    networkState.postValue(NetworkState.error(e.message ?: "unknown err"))
                }
            }
        }
    }

    /**
     * Takes the stored retry and clears it before launching, so repeated calls run a failed load
     * at most once; if that load fails again, it stores a fresh retry.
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
