/*
 * Loads chat users page by page from the API for one search string, using the page number as both
 * the request offset and the key. loadInitial fetches page zero and loadAfter follows keys
 * forward, with -1 meaning no page remains. Each load posts its progress and errors to LiveData,
 * and on failure it stores a closure that retryAllFailed later runs once in the same scope.
 */
package com.norvora.base.pagination.clientMessage

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.requests.ChatUserListRequest
import com.norvora.base.networking.responses.ChatUserListResponse.User
import com.norvora.base.pagination.NetworkState
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ClientMessagePagedKeyDataSource(private val coroutineContext: CoroutineScope,
                                      val norvoraAPI: NorvoraAPI,
                                      val filterString: String) : PageKeyedDataSource<Int, User>() {

    /**
     * Holds the last failed load as a closure; a successful load clears it, and retryAllFailed
     * replays it and clears it.
     */
    private var retry: (() -> Any)? = null

    val networkState = MutableLiveData<NetworkState>()
    val initialLoad = MutableLiveData<NetworkState>()
    val noDataAvailable = MutableLiveData<Boolean>()

    /**
     * This initializer runs once, when the source is constructed, so every request from this
     * instance sends the same user id.
     */
    private val _userId = SharedPref.read("useridkey" ,0)
    override fun loadInitial(params: LoadInitialParams<Int>,
                             callback: LoadInitialCallback<Int, User>) {

        coroutineContext.launch {
            val currentPage: Int = 0
            var nextKey: Int


            try {
                initialLoad.postValue(NetworkState.LOADING)

                val request: ChatUserListRequest = ChatUserListRequest()
                request.userId = _userId
                request.offset = currentPage
                request.search = filterString
                val response = norvoraAPI.getChatUserList(request)
                val data = response.data
                // A null data body counts as a failure and arms a retry, unlike an empty user
                // list.
                if (data != null) {
                    retry = null
                    // -1 marks that there is no further page
                    nextKey = if (data.isLastRow) -1 else currentPage + 1

                    initialLoad.postValue(NetworkState.LOADED)
                    // With no users, callback.onResult is not called and only noDataAvailable is
                    // set.
                    if(data.users.isNotEmpty()) {
                        noDataAvailable.postValue(false)
                        // The previous key is 0; if this page is not the last, nextKey is 1 and
                        // loadAfter asks for offset 1.
                        callback.onResult(data.users, currentPage, nextKey)
                    }else{
                        noDataAvailable.postValue(true)
                    }
                } else {
                    retry = {
                        loadInitial(params, callback)
                    }
                    val error = NetworkState.error("unknown err")
                    networkState.postValue(error)
                    initialLoad.postValue(error)
                }
            } catch (exception: Exception) {
                // Maintenance errors are passed over: no retry is stored and no error state is
                // posted.
                if (!Utils.isUnderMaintenance(exception)) {

                retry = {
                    loadInitial(params, callback)
                }
                val error = NetworkState.error(exception.message ?: "unknown err")
                networkState.postValue(error)
                initialLoad.postValue(error)
            }
            }
        }

    }
    /**
     * Pages load only forward from page 0, so there is nothing before to fetch.
     */
    override fun loadBefore(params: LoadParams<Int>,
                            callback: LoadCallback<Int, User>) {
    }
    override fun loadAfter(params: LoadParams<Int>,
                           callback: LoadCallback<Int, User>) {

        val currentPage = params.key


        coroutineContext.launch {

            // Key -1 comes from a last-row response, so no request is made and the state is just
            // marked loaded.
            if (currentPage == -1) {
                networkState.postValue(NetworkState.LOADED)
                return@launch
            }
            try {
                networkState.postValue(NetworkState.LOADING)
                val request: ChatUserListRequest = ChatUserListRequest()
                request.userId = _userId
                request.offset = currentPage
                request.search = filterString
                val response = norvoraAPI.getChatUserList(request)
                val data = response.data
                if (data != null) {
                    retry = null
                    val nextPage = if (data.isLastRow) -1 else currentPage + 1
                    // For example, key 2 on a page that is not the last passes 3 as the next key.
                    callback.onResult(data.users, nextPage)
                    networkState.postValue(NetworkState.LOADED)
                } else {
                    retry = {
                        loadAfter(params, callback)
                    }
                    networkState.postValue(NetworkState.error("unknown err"))
                }
            } catch (exception: Exception) {
                if (!Utils.isUnderMaintenance(exception)) {
                    retry = {
                        loadAfter(params, callback)
                    }
                    networkState.postValue(NetworkState.error(exception.message ?: "unknown err"))
                }
            }
        }
    }

    /**
     * Clears retry before launching, so a second call cannot run the same closure again; if the
     * retried load fails, it sets a new retry.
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
