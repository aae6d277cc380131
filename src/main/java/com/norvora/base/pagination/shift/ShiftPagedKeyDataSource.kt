/*
 * Loads a shift list page by page for the Paging library through NorvoraAPI.shiftlist. Each page
 * is keyed by an integer offset that starts at 0 and rises by one per page, and -1 means no
 * further page exists. loadInitial and loadAfter build the same request from the constructor
 * filters and a user id, then report progress through the LiveData fields. A failed or data-less
 * load stores a closure that repeats the same call, which retryAllFailed launches once. Only
 * forward paging loads anything.
 */
package com.norvora.base.pagination.shift

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.requests.AdditionalFilter
import com.norvora.base.networking.requests.ShiftListRequest
import com.norvora.base.networking.responses.ShiftsCarersListResponse
import com.norvora.base.pagination.NetworkState
import com.norvora.base.utils.SharedPref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Every load and retry runs in the given coroutine scope, so the load methods return before their
 * request finishes.
 */
class ShiftPagedKeyDataSource(private val coroutineContext: CoroutineScope, val norvoraAPI: NorvoraAPI, private val searchKey: String, private val viewShiftAgreementId: Int, private val shiftStatus: AdditionalFilter) :
    PageKeyedDataSource<Int, ShiftsCarersListResponse.Shifts>() {

    val networkState = MutableLiveData<NetworkState>()
    /**
     * Holds the most recent failed load. It is cleared after a success or when retryAllFailed
     * takes it.
     */
    private var retry: (() -> Any)? = null
    val initialLoad = MutableLiveData<NetworkState>()
    val noDataAvailable = MutableLiveData<Boolean>()

    /**
     * Read once at construction, so every request from this instance sends the same user id.
     */
    private val _userId = SharedPref.read("useridkey", 0)


    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, ShiftsCarersListResponse.Shifts>) {
        val currentPage = 0

        coroutineContext.launch {
            try {
                initialLoad.postValue(NetworkState.LOADING)
            val responseValue = norvoraAPI.shiftlist(ShiftListRequest().apply {
                userId = _userId
                offset = currentPage
                search = searchKey
                agreementId = viewShiftAgreementId
                additionalFilters = shiftStatus
            })



                responseValue.data?.let {
                    retry = null
                    // For example, if the first page has isLastRow set, the next key is -1 and
                    // loadAfter stops without a request.
                    val nextPage = if (it.isLastRow) -1 else (currentPage + 1)
                    initialLoad.postValue(NetworkState.LOADED)
                    if (it.shifts.isNotEmpty()) {
                        noDataAvailable.postValue(false)
                        callback.onResult(it.shifts, currentPage, nextPage)
                    } else {
                        // An empty first page still posts LOADED to initialLoad, so observers can
                        // tell an empty result from a failure.
                        noDataAvailable.postValue(true)
                    }

                } ?: run {
                    // A response without data reports an error on both LiveData fields and keeps
                    // the same params and callback for a retry.
                    retry = {
                        loadInitial(params, callback)
                    }
                    networkState.postValue(NetworkState.error("unknown err"))
                    initialLoad.postValue(NetworkState.error("unknown err"))
                }
            } catch (e: Exception) {
                retry = {
                    loadInitial(params, callback)
                }
                this@ShiftPagedKeyDataSource.networkState.postValue(NetworkState.error(e.message?:"unknown err"))
                initialLoad.postValue(NetworkState.error(e.message?:"unknown err"))
            }
        }

    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, ShiftsCarersListResponse.Shifts>) {
        val currentPage = params.key
        coroutineContext.launch {
            // The -1 key from a last page ends paging and reports LOADED without calling the API.
            if (currentPage == -1) {
                networkState.postValue(NetworkState.LOADED)
                return@launch
            }
            try {
                networkState.postValue(NetworkState.LOADING)

                val responseValue = norvoraAPI.shiftlist(ShiftListRequest().apply {
                    userId = _userId
                    offset = currentPage
                    search = searchKey
                    agreementId = viewShiftAgreementId
                    additionalFilters = shiftStatus
                })

                responseValue.data?.let {
                    retry = null
                    // For example, offset 2 on a page that is not the last gives the key 3.
                    val nextPage = if (it.isLastRow.not()) currentPage + 1 else -1
                    callback.onResult(it.shifts, nextPage)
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
                networkState.postValue(NetworkState.error(e.message?:"unknown err"))
            }
        }

    }

    fun retryAllFailed() {
        // The closure is taken and cleared before it is launched, so a second call does not run it
        // again. If the repeated load fails, it stores a new closure.
        val prevRetry = retry
        retry = null
        prevRetry?.also { previousRetry ->
            coroutineContext.launch {
                previousRetry.invoke()
            }
        }
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, ShiftsCarersListResponse.Shifts>) {
        // Only forward paging is supported.
    }

}
