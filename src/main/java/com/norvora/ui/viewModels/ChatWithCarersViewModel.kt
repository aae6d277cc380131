/*
 * ViewModel for a chat list screen: a paged list of chat users rebuilt from a filter string, plus
 * two one-off API calls (favourite or unfavourite a carer, fetch chat threads). Filter and
 * location feed a CombinedLiveData whose value is a Listing. The chats, networkState, noData and
 * refreshState streams switchMap onto that Listing, so a new Listing moves all four to its data
 * source. The one-off calls run in viewModelScope through safeApiCall. They toggle showProgressbar
 * and post success, error or null to their own LiveData.
 */
package com.norvora.ui.viewModels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.norvora.base.networking.requests.ChatUserListRequest
import com.norvora.base.networking.requests.FavouriteCarerActionRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.ChatUserListResponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.pagination.Listing
import com.norvora.base.pagination.NetworkState
import com.norvora.base.pagination.clientMessage.ClientMessageDataSourceFactory
import com.norvora.base.utils.CombinedLiveData
import com.norvora.base.utils.Constants
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.launch

class ChatWithCarersViewModel(application: Application) : BaseViewModel(application) {

    var mChatUserListResponse = MutableLiveData<ApiStatusReponse<ChatUserListResponse>>()
    var mMessageSearchCallback = MutableLiveData<String>()
    private val filterString = MutableLiveData<String>()
    private val mLocation = MutableLiveData<LatLng>()
    /**
     * Holds the current Listing. Every public paging stream and retry() read from it.
     */
    private val chatListResult: CombinedLiveData<String, LatLng, Listing<ChatUserListResponse.User>>
    val chats: LiveData<PagedList<ChatUserListResponse.User>>
    val networkState: LiveData<NetworkState>
    val noData: LiveData<Boolean>
    val refreshState: LiveData<NetworkState>
    var mFavouriteCarerActionResponse =
        MutableLiveData<ApiStatusReponse<CommonMessageResponse>>()

    init {
        // Seeded with an empty filter and fixed coordinates. The combiner discards the LatLng and
        // builds the Listing from the filter only, and mLocation is never set here.
        chatListResult = CombinedLiveData(
            filterString,
            mLocation,
            "",
            LatLng(Constants.CARER_LATITUDE, Constants.CARER_LONGITUDE)
        ) { filter, _ -> getChatList(filter) }

        //PAGED LIST
        chats = Transformations.switchMap(chatListResult) { it.pagedList }
        // Because of switchMap, observers always follow the latest Listing and stop receiving
        // states from the previous one.
        networkState = Transformations.switchMap(chatListResult) { it.networkState }
        noData = Transformations.switchMap(chatListResult) { it.noDataAvailable }
        refreshState = Transformations.switchMap(chatListResult) { it.refreshState }
    }

    /**
     * Each call makes a new data source factory bound to the filter. The first load asks for 2
     * items, and the next page of 10 is fetched once the user is within 2 items of the end. With
     * placeholders off, the list size equals the items loaded so far.
     */
    private fun getChatList(
        filterString: String,
        pageSize: Int = 10
    ): Listing<ChatUserListResponse.User> {

        val sourceFactory =
            ClientMessageDataSourceFactory(viewModelScope, apiService, filterString)
        val config = PagedList.Config.Builder()
            .setInitialLoadSizeHint(2)
            .setPrefetchDistance(2)
            .setEnablePlaceholders(false)
            .setPageSize(pageSize)
            .build()

        val pagedList = LivePagedListBuilder(sourceFactory, config)
            .build()

        // The state streams switchMap onto the factory's current data source. After refresh
        // invalidates it and a new source is created, they follow the new one. Retry and refresh
        // act on whatever source exists at that moment, and do nothing if none exists yet.
        return Listing(
            pagedList = pagedList,
            networkState = Transformations.switchMap(sourceFactory.carerChatAsPagedLiveData) { it.networkState },
            refreshState = Transformations.switchMap(sourceFactory.carerChatAsPagedLiveData) { it.initialLoad },
            retry = { sourceFactory.carerChatAsPagedLiveData.value?.retryAllFailed() },
            refresh = { sourceFactory.carerChatAsPagedLiveData.value?.invalidate() },
            noDataAvailable = Transformations.switchMap(sourceFactory.carerChatAsPagedLiveData) { it.noDataAvailable }
        )
    }

    /**
     * Only retries the Listing now in chatListResult. It is a no-op before any Listing exists.
     */
    fun retry() {
        val listing = chatListResult.value
        listing?.retry?.invoke()
    }

    fun getFavouriteCarerAction(request: FavouriteCarerActionRequest) {
        viewModelScope.launch {
            doFavouriteCarerAction(request)
        }
    }

    /**
     * Same effect as setSearchAPI, but returns true unconditionally.
     */
    fun showFilteredChat(newFilterString: String = ""): Boolean {
        filterString.value = newFilterString
        return true
    }

    fun setSearchAPI(newFilterString: String = "") {
        filterString.value = newFilterString
    }

    /**
     * Progress is shown only around the network call. On failure the error lambda logs the
     * request, clears the response to null and hides the progress bar.
     */
    private suspend fun doFavouriteCarerAction(request: FavouriteCarerActionRequest) {
        safeApiCall(this@ChatWithCarersViewModel,
            {
                errorLogFromSafeAPIException(
                    request.toString(),
                    "POST",
                    "api/custom/client_favourite_carers_actions?_format=json",
                    "favouriteUnFavouriteCarer",
                    it
                )
                mFavouriteCarerActionResponse.value = null
                showProgressbar.value = false
            },
            {
                showProgressbar.value = true
                val response = apiService.favouriteUnFavouriteCarer(request)
                showProgressbar.value = false
                // A successful status with null data posts nothing, so observers keep the previous
                // value.
                if (response.status) {
                    response.data?.let {
                        mFavouriteCarerActionResponse.value = ApiStatusReponse.success(response)
                    }
                } else {
                    mFavouriteCarerActionResponse.value = ApiStatusReponse.error(response)
                }
            })
    }

    fun getChatUserList(request: ChatUserListRequest) {
        viewModelScope.launch {
            getUserList(request)
        }
    }

    /**
     * Same pattern as doFavouriteCarerAction, but posts to mChatUserListResponse and logs under
     * the chat threads endpoint.
     */
    private suspend fun getUserList(request: ChatUserListRequest) {
        safeApiCall(this@ChatWithCarersViewModel, {
            errorLogFromSafeAPIException(
                request.toString(),
                "POST",
                "api/custom/get_chat_threads_view?_format=json",
                "getChatUserList",
                it
            )
            showProgressbar.value = false
            mChatUserListResponse.value = null
        }, {
            showProgressbar.value = true
            val response = apiService.getChatUserList(request)
            showProgressbar.value = false
            // As above, status true with null data leaves mChatUserListResponse unchanged.
            if (response.status) {
                response.data?.let {
                    mChatUserListResponse.value = ApiStatusReponse.success(response)
                }
            } else {
                mChatUserListResponse.value = ApiStatusReponse.error(response)
            }
        })
    }

}
