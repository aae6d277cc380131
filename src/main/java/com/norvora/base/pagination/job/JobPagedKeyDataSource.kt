/*
 * Fetches the posted-jobs list from NorvoraAPI one page at a time, with the page number as key.
 * loadInitial fetches page 0 and loadAfter each later page, both in coroutines on the given scope,
 * and they report progress and errors through the LiveData fields. A failed load stores a lambda
 * in retry, which retryAllFailed runs once.
 */
package com.norvora.base.pagination.job

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.requests.JobListRequest
import com.norvora.base.networking.responses.JobspostedListResponse
import com.norvora.base.pagination.NetworkState
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class JobPagedKeyDataSource(private val coroutineContext: CoroutineScope,
                             val norvoraAPI: NorvoraAPI
) :
    PageKeyedDataSource<Int, JobspostedListResponse.JobsPosted>() {
    /**
     * Holds a call that repeats the last failed load with its original params and callback; a
     * successful load clears it.
     */
    private var retry: (() -> Any?)? = null
    val networkState: MutableLiveData<NetworkState> = MutableLiveData()
    val noDataAvailable: MutableLiveData<Boolean> = MutableLiveData()
    val initialLoad: MutableLiveData<NetworkState> = MutableLiveData()
    /**
     * Read once when the source is built, so each source sends the user id stored at that moment.
     */
    private val _userId = SharedPref.read("useridkey", 0)

    /**
     * Pages are only appended, so nothing is loaded before the first page.
     */
    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, JobspostedListResponse.JobsPosted>
    ) {

    }

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, JobspostedListResponse.JobsPosted>
    ) {
        // The offset sent is a page index, not an item count: 0 here, then 1, 2 and onward in
        // loadAfter.
        val page = 0
        coroutineContext.launch {
            try {
                initialLoad.postValue(NetworkState.LOADING)
                val request = JobListRequest()
                request.userId = _userId
                request.userRole = 1
                request.offset = page
                val response =
                    norvoraAPI.jobList(
                        request
                    )
                // A null data field throws, and the catch below handles that like any failed call:
                // an error state plus a stored retry.
                response.data?.let {
                    this@JobPagedKeyDataSource.retry = null
                    // -1 marks that there is no further page to load
                    val nextKey = if (it.isLastRow) -1 else page + 1
                    initialLoad.postValue(NetworkState.LOADED)
                    if (it.jobList.isNotEmpty()) {
                        noDataAvailable.postValue(false)
                        callback.onResult(it.jobList, page, nextKey)
                    } else {
                        // An empty first page only raises noDataAvailable and hands no result to
                        // the callback.
                        noDataAvailable.postValue(true)
                    }
                } ?: throw IllegalStateException("empty response")
            } catch (e: Exception) {
                // initialLoad and networkState both get the error, so a watcher of either sees a
                // failed first page.
                this@JobPagedKeyDataSource.retry = {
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
        callback: LoadCallback<Int, JobspostedListResponse.JobsPosted>
    ) {
        val page = params.key

        coroutineContext.launch {
            // A key of -1 means the previous page was last, so no request is made. For example,
            // page 2 with isLastRow false gives next key 3, and with isLastRow true gives -1.
            if (page == -1) {
                networkState.postValue(NetworkState.LOADED)
                return@launch
            }

            try {
                networkState.postValue(NetworkState.LOADING)
                val request = JobListRequest()
                request.userId = _userId
                request.userRole = 1
                request.offset = page
                val response =
                    norvoraAPI.jobList(
                        request
                    )
                response.data?.let {
                    this@JobPagedKeyDataSource.retry = null
                    val nextPageKey = if (!it.isLastRow) page + 1 else -1
                    callback.onResult(it.jobList, nextPageKey)
                    networkState.postValue(NetworkState.LOADED)
                } ?: run {
                    retry = {
                        loadAfter(params, callback)
                    }
                    val error = NetworkState.error("unknown err")
                    networkState.postValue(error)
                }
            } catch (e: Exception) {
                // When Utils.isUnderMaintenance returns true, no retry is stored and networkState
                // stays at LOADING.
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

    fun retryAllFailed() {
        // The retry is taken and cleared before it runs, so calling again right away does not
        // start the same load twice; a new failure stores a fresh one.
        val r = retry
        retry = null
        r?.let {
            coroutineContext.launch {
                it.invoke()
            }
        }

    }
}
