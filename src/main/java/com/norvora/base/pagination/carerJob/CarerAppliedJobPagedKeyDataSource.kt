/*
 * Loads a carer's applied jobs from the API page by page for the paging library, keyed by a
 * zero-based page index, with -1 meaning no page follows. loadInitial fetches page 0 and loadAfter
 * fetches each next key. Both run in the given scope and post progress to LiveData. On a missing
 * body or a non-maintenance exception, each stores a closure that repeats the same load, which
 * retryAllFailed runs once. loadBefore does nothing, so the list only grows forward.
 */
package com.norvora.base.pagination.carerJob

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.requests.CarerAppliedJobListRequest
import com.norvora.base.networking.responses.CarerAppliedJobsListResponse
import com.norvora.base.pagination.NetworkState
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CarerAppliedJobPagedKeyDataSource(private val coroutineContext: CoroutineScope, val norvoraAPI: NorvoraAPI, var jobType: Int) :
    PageKeyedDataSource<Int, CarerAppliedJobsListResponse.JobsPosted>() {
    /**
     * Holds the last failed load. It is cleared on a successful response and when retryAllFailed
     * takes it.
     */
    var retry: (() -> Any)? = null
    val networkState = MutableLiveData<NetworkState>()
    /**
     * Tracks the first page only, while networkState is posted by both loads.
     */
    val initialLoad = MutableLiveData<NetworkState>()
    /**
     * Set to true when the first page arrives with an empty job list, and callback.onResult is not
     * called in that case.
     */
    val noDataAvailable = MutableLiveData<Boolean>()
    /**
     * Read once when the source is built, with 0 as the default when no id is stored. Every
     * request from this source sends it.
     */
    val _userId = SharedPref.read("useridkey", 0)

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, CarerAppliedJobsListResponse.JobsPosted>
    ) {
        val page = 0
        coroutineContext.launch {
            try {
                initialLoad.postValue(NetworkState.LOADING)
                val carerAppliedJobListRequest = CarerAppliedJobListRequest(
                )
                carerAppliedJobListRequest.userId = _userId
                carerAppliedJobListRequest.offset = page
                carerAppliedJobListRequest.jobStatus = jobType
                val callResponse = norvoraAPI.carerAppliedJobList(carerAppliedJobListRequest)
                callResponse.data?.let { responseBody ->
                    this@CarerAppliedJobPagedKeyDataSource.retry = null
                    // Example: page 0 with isLastRow false gives key 1, so loadAfter sends offset
                    // 1. isLastRow true gives -1 rather than null, and loadAfter checks for -1.
                    val nextPageNumber: Int? = if (responseBody.isLastRow) {
                        -1
                    } else {
                        page + 1
                    }
                    initialLoad.postValue(NetworkState.LOADED)
                    if (responseBody.jobList.isNotEmpty()) {
                        noDataAvailable.postValue(false)
                        callback.onResult(
                            responseBody.jobList,
                            page,
                            nextPageNumber
                        )
                    } else {
                        noDataAvailable.postValue(true)
                    }
                } ?: run {
                    // The response had no data. Keep a retry that reruns this load with the same
                    // params and callback, and post the error to both state streams.
                    this@CarerAppliedJobPagedKeyDataSource.retry = {
                        loadInitial(params, callback)
                    }
                    val error = NetworkState.error("unknown err")
                    networkState.postValue(error)
                    initialLoad.postValue(error)
                }

            } catch (e: Exception) {
                // Maintenance errors post no error state and set no retry, so retryAllFailed does
                // nothing for this load.
                if (!Utils.isUnderMaintenance(e)) {
                    this@CarerAppliedJobPagedKeyDataSource.retry = {
                        loadInitial(params, callback)
                    }
                    val error = NetworkState.error(e.message ?: "unknown err")
                    networkState.postValue(error)
                    initialLoad.postValue(error)
                }
            }

        }
    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, CarerAppliedJobsListResponse.JobsPosted>
    ) {
        coroutineContext.launch {
            val pageNumber = params.key
            // -1 means the previous page was the last. No request is made, and loading just
            // reports done.
            if (pageNumber == -1) {
                networkState.postValue(NetworkState.LOADED)
                return@launch
            }

            try {
                networkState.postValue(NetworkState.LOADING)
                val carerAppliedJobListRequest =
                    CarerAppliedJobListRequest()
                carerAppliedJobListRequest.userId = _userId
                // The page index goes in the offset field, so the second page sends 1 rather than
                // an item count.
                carerAppliedJobListRequest.offset = pageNumber
                carerAppliedJobListRequest.jobStatus = jobType
                val callResponse = norvoraAPI.carerAppliedJobList(carerAppliedJobListRequest)
                callResponse.data?.let { responseBody ->
                    retry = null
                    val nextPageNumber: Int? = if (!responseBody.isLastRow) {
                        pageNumber + 1
                    } else {
                        -1
                    }
                    callback.onResult(responseBody.jobList, nextPageNumber)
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

    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, CarerAppliedJobsListResponse.JobsPosted>
    ) {
        // ignored, since we only ever append to our initial load
    }

    /**
     * retry all the data requests that failed.
     */
    fun retryAllFailed() {
        // Retry is cleared before the closure runs, so a repeat call cannot start the same load
        // twice. A rerun that fails sets a new closure.
        val prevRetry = retry
        retry = null
        prevRetry?.let {
            coroutineContext.launch {
                it.invoke()
            }
        }
    }
}
