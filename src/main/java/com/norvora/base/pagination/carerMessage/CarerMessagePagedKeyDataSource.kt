/*
 * Loads the carer chat user list page by page from NorvoraAPI, filtered by the search string and
 * by the user id read from SharedPref. loadInitial asks for offset 0, and loadAfter asks for the
 * offset carried as the page key, where -1 marks the end. Both methods report progress through the
 * networkState and initialLoad LiveData. On failure, each stores a closure that re-runs the same
 * call, and retryAllFailed launches that closure in the shared scope.
 */
package com.norvora.base.pagination.carerMessage

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.requests.CarerChatUserListRequest
import com.norvora.base.networking.responses.CarerChatUserListResponse
import com.norvora.base.pagination.NetworkState
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CarerMessagePagedKeyDataSource(private val coroutineContext: CoroutineScope, val norvoraAPI: NorvoraAPI,private val filterString:String) : PageKeyedDataSource<Int, CarerChatUserListResponse.User>() {

    /**
     * Holds the most recent failed load call, and each successful load clears it.
     */
    private var retry: (() -> Any)? = null
    val networkState: MutableLiveData<NetworkState> = MutableLiveData<NetworkState>()
    val initialLoad: MutableLiveData<NetworkState> = MutableLiveData<NetworkState>()
    /**
     * Set to true when the first page comes back with an empty user list, and to false when it has
     * users.
     */
    val noDataAvailable= MutableLiveData<Boolean>()
    /**
     * Read once when the source is built, with 0 as the default when nothing is stored under the
     * key.
     */
    private val _userId = SharedPref.read("useridkey", 0)

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, CarerChatUserListResponse.User>
    ) {
        coroutineContext.launch {

            try {

                initialLoad.postValue(NetworkState.LOADING)

                var carerChatUserListRequest = CarerChatUserListRequest()
                carerChatUserListRequest.userId = _userId
                carerChatUserListRequest.offset = 0
                carerChatUserListRequest.search = filterString

                val carerChatUserListResponse = norvoraAPI.carerChatUserList(carerChatUserListRequest)
                carerChatUserListResponse.data?.also {
                    val request = it
                    retry = null
                    // The next key becomes the offset that loadAfter sends. A first page that is
                    // not the last gives 1, and a last page gives -1, which makes loadAfter stop
                    // without a request.
                    val nextPage = if (request.isLastRow) -1 else 1
                    initialLoad.postValue(NetworkState.LOADED)
                    if (request.users.isNotEmpty()) {
                        noDataAvailable.postValue(false)
                        // The previous key is 0, but loadBefore loads nothing, so it is never
                        // used.
                        callback.onResult(
                            request.users,
                            0,
                            nextPage
                        )

                    } else noDataAvailable.postValue(true)
                } ?: run {
                    // A response without data counts as a failure, and retrying repeats
                    // loadInitial with the same params and callback.
                    retry = {
                        loadInitial(params, callback)
                    }
                    val error = NetworkState.error("unknown err")
                    networkState.postValue(error)
                    initialLoad.postValue(error)
                }


            } catch (t: Exception) {
                // Exceptions that Utils.isUnderMaintenance matches post no error state and leave
                // retry as it was.
                if(!Utils.isUnderMaintenance(t)) {
                    retry = {
                        loadInitial(params, callback)
                    }
                    val error = NetworkState.error(t.message ?: "unknown err")
                    networkState.postValue(error)
                    initialLoad.postValue(error)

                }
            }
        }
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, CarerChatUserListResponse.User>) {

        /*
        this is called when RecyclerView is scrolled on the very end
        */
        val page: Int =  params.key
        coroutineContext.launch {
            // -1 marks that the last page was already reached

            if(page==-1) {
                // Posting LOADED here clears any loading indicator even though no request is sent.
                networkState.postValue(NetworkState.LOADED)
                return@launch
            }

            try {

                networkState.postValue(NetworkState.LOADING)

                var carerChatUserListRequest = CarerChatUserListRequest()
                carerChatUserListRequest.userId = _userId
                // The page key is sent as the offset, so offsets count pages rather than rows.
                carerChatUserListRequest.offset = page
                carerChatUserListRequest.search = filterString

                val carerChatUserListResponse = norvoraAPI.carerChatUserList(carerChatUserListRequest)
                carerChatUserListResponse.data?.also {
                    val request = it
                    retry = null
                    // For example, page 2 that is not the last row yields key 3 for the next call,
                    // and a last row yields -1.
                    val nextPage = if (!request.isLastRow) page +1 else -1
                    callback.onResult(request.users, nextPage)
                    networkState.postValue(NetworkState.LOADED)
                } ?: run {
                    // Retrying re-runs loadAfter with the same key, so the same offset is
                    // requested again.
                    retry = { loadAfter(params, callback) }
                    networkState.postValue(NetworkState.error("unknown err"))
                }



            } catch (t: Exception) {
                if(!Utils.isUnderMaintenance(t)) {
                    retry = { loadAfter(params, callback) }
                    networkState.postValue(NetworkState.error(t.message ?: "unknown err"))
                }
            }
        }

    }

    fun retryAllFailed() {
        /*
         The Runnable for retry is nullable because retry action is required only when it fails to load a page.
         So if the current page successfully loaded, then we won't be retrying and the retry is null.
         But if the page fails, then it's not null and we retry that operation.
         After that, we set the retry to null until the next page fails and we redefine the retry Runnable.
         */
        val prevRetry = retry
        // Clearing retry before launching it means a second call made during the retry finds
        // nothing to run, so the failed load is not repeated twice.
        retry = null
        prevRetry?.let {
            coroutineContext.launch {
                it.invoke()
            }
        }
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, CarerChatUserListResponse.User>) {
        // The list only pages forward
    }

}
