/*
 * Loads carer-app shifts page by page for the paging library, moving forward only. loadInitial
 * requests page 0 and loadAfter requests the page named by its key. Each runs in a coroutine on
 * the supplied scope and sends the same user, search, agreement and filter. Both methods post
 * progress and errors to networkState, and loadInitial also posts to initialLoad. On failure each
 * stores a closure in retry, which retryAllFailed later runs. A key of -1 records that the server
 * reported the last row.
 */
package com.norvora.base.pagination.shift

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.requests.CarerAdditionalFilter
import com.norvora.base.networking.requests.CarerShiftListRequest
import com.norvora.base.networking.responses.CarerAppShiftListResponse
import com.norvora.base.pagination.NetworkState
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CarerAppShiftPagedKeyDataSource(
    private val coroutineContext: CoroutineScope,
    val norvoraAPI: NorvoraAPI,
    private val searchKey : String,
    private val viewShiftAgreementId: Int,
    private val shiftStatus: CarerAdditionalFilter
) : PageKeyedDataSource<Int, CarerAppShiftListResponse.Shifts>() {

    /**
     * Holds the load to repeat after the latest failure. Any response with data clears it, so a
     * later retryAllFailed then does nothing.
     */
    private var retry: (() -> Any)? = null
    val networkState = MutableLiveData<NetworkState>()
    val initialLoad = MutableLiveData<NetworkState>()
    /**
     * Only loadInitial sets this. It is true when the first page returns an empty shift list and
     * false when it returns shifts.
     */
    val noDataAvailable = MutableLiveData<Boolean>()
    /**
     * Read once, when the source is built, with 0 passed as the default.
     */
    private val _userId = SharedPref.read("useridkey", 0)

    /**
     * Paging starts at offset 0 and only moves forward, so there is no earlier page to load.
     */
    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, CarerAppShiftListResponse.Shifts>
    ) { /*no op*/
    }

    fun retryAllFailed() {
        // The stored closure is taken and cleared before it is launched. A second call therefore
        // does nothing until the retried load fails again and stores a new closure.
        val prevRetry = retry
        retry = null
        prevRetry?.let {
            coroutineContext.launch {
                it.invoke()
            }
        }
    }

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, CarerAppShiftListResponse.Shifts>
    ) {
        coroutineContext.launch {
            // The offset is a page number, not an item count. The first page is 0 and each later
            // key adds 1.
            val initialPage : Int = 0
            try {
                initialLoad.postValue(NetworkState.LOADING)
                val request = CarerShiftListRequest()
                request.userId = _userId
                request.offset = initialPage
                request.search = searchKey
                request.agreementId = viewShiftAgreementId
                request.additionalFilters = shiftStatus
                val response = norvoraAPI.carerAppShiftList(request)
                if (response.data != null) {
                    retry = null
                    val nextKey =
                        if (response.data!!.isLastRow) -1 else initialPage + 1
                    initialLoad.postValue(NetworkState.LOADED)
                    if (response.data!!.shifts.isNotEmpty()) {
                        noDataAvailable.postValue(false)
                        callback.onResult(response.data!!.shifts, initialPage, nextKey)
                    } else {
                        noDataAvailable.postValue(true)
                    }
                } else {
                    // A null data field counts as a failure. The same initial request is stored
                    // for retry, and the error goes to both state LiveData fields.
                    retry = {
                        loadInitial(params, callback)
                    }
                    val netErr = NetworkState.error("unknown err")
                    networkState.postValue(netErr)
                    initialLoad.postValue(netErr)
                }
            } catch (ex: Exception) {
                // Maintenance errors end the load here: no retry is stored and no error state is
                // posted.
                if (Utils.isUnderMaintenance(ex)) return@launch
                retry = {
                    loadInitial(params, callback)
                }
                val netErr = NetworkState.error(ex.message ?: "unknown err")
                networkState.postValue(netErr)
                initialLoad.postValue(netErr)
            }
        }
    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, CarerAppShiftListResponse.Shifts>
    ) {
        val key = params.key
        coroutineContext.launch {
            // -1 means the previous page was the last one. No request is sent, and the state
            // simply returns to LOADED.
            if (key == -1) {
                networkState.postValue(NetworkState.LOADED)
            } else {
                try {
                    networkState.postValue(NetworkState.LOADING)
                    val request = CarerShiftListRequest()
                    request.userId = _userId
                    request.offset = key
                    request.search = searchKey
                    request.agreementId = viewShiftAgreementId
                    request.additionalFilters = shiftStatus
                    val response =

                        norvoraAPI.carerAppShiftList(request)

                    if (response.data != null) {
                        retry = null
                        // Example: key 3 with isLastRow false yields next key 4, and with
                        // isLastRow true yields -1.
                        val nextKey = if (response.data!!.isLastRow) -1 else key + 1
                        callback.onResult(response.data!!.shifts, nextKey)
                        networkState.postValue(NetworkState.LOADED)
                    } else {
                        // Only networkState is updated on these failures. initialLoad keeps
                        // whatever the first page left it at.
                        retry = {
                            loadAfter(params, callback)
                        }
                        networkState.postValue(NetworkState.error("unknown err"))
                    }
                } catch (ex: Exception) {
                    // As in loadInitial, maintenance errors stop the load without storing a retry
                    // or posting an error.
                    if (Utils.isUnderMaintenance(ex)) return@launch
                    retry = {
                        loadAfter(params, callback)
                    }
                    networkState.postValue(NetworkState.error(ex.message ?: "unknown err"))
                }
            }
        }
    }

}
