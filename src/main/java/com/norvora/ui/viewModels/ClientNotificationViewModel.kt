/*
 * Holds the client's notifications as a paged list built on ClientNotificationDataSourceFactory,
 * and posts the result of a read-state update. getNotifications sets a new Listing. notifications,
 * networkState and noData are switchMaps over that Listing, so observers follow whichever Listing
 * is current without subscribing again. retry and refresh reach the latest data source through the
 * current Listing's lambdas. updateNotificationRead runs the network call in viewModelScope and
 * sets showProgressbar around it.
 */
package com.norvora.ui.viewModels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.norvora.base.networking.requests.NotificationReadUpdateRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.CarerNotificationListResponse
import com.norvora.base.networking.responses.NotificationReadUpdateResponse
import com.norvora.base.pagination.Listing
import com.norvora.base.pagination.NetworkState
import com.norvora.base.pagination.clientNotification.ClientNotificationDataSourceFactory
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall
import kotlinx.coroutines.launch

/**
 * The client's notifications, paged, and the update of one notification's read state.
 */
class ClientNotificationViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Each value is a whole Listing, so setting one swaps all three derived LiveData at once.
     */
    private val notificationListResult = MutableLiveData<Listing<CarerNotificationListResponse.Notification>>()
    val notifications: LiveData<PagedList<CarerNotificationListResponse.Notification>> =
        Transformations.switchMap(notificationListResult) { it.pagedList }
    val networkState: LiveData<NetworkState> =
        Transformations.switchMap(notificationListResult) { it.networkState }
    val noData: LiveData<Boolean> =
        Transformations.switchMap(notificationListResult) { it.noDataAvailable }
    /**
     * Null means the call threw; otherwise it wraps the response as success or error, chosen by
     * its status. As a LiveData it keeps its last value, so a new observer receives that value at
     * once.
     */
    var mNotificationReadResponse = MutableLiveData<ApiStatusReponse<NotificationReadUpdateResponse>>()

    fun getNotifications() {
        // Each call builds a fresh factory and paged list. A second call replaces the first
        // Listing.
        notificationListResult.value = getNotificationList()
    }

    /**
     * Does nothing before the first Listing has been set.
     */
    fun retry() {
        notificationListResult.value?.retry?.invoke()
    }

    fun refresh() {
        // Invalidates the current data source, after which LivePagedListBuilder takes a new one
        // from the factory and emits a new PagedList. Like retry, it does nothing before
        // getNotifications.
        notificationListResult.value?.refresh?.invoke()
    }

    /**
     * With the default page size of 10, the initial load hint is only 2 items and prefetch starts
     * 2 items from the end. Placeholders are off, so the list size is the number of items loaded.
     */
    private fun getNotificationList(pageSize: Int = 10): Listing<CarerNotificationListResponse.Notification> {
        val sourceFactory = ClientNotificationDataSourceFactory(viewModelScope, apiService)
        val config = PagedList.Config.Builder()
            .setInitialLoadSizeHint(2)
            .setPrefetchDistance(2)
            .setEnablePlaceholders(false)
            .setPageSize(pageSize)
            .build()
        // The factory publishes each data source it creates in clientNotificationAsPagedLiveData.
        val pagedList = LivePagedListBuilder(sourceFactory, config).build()
        // The switchMaps follow the newest data source, so state tracking survives the new source
        // a refresh creates. retry and refresh read .value at call time; before any source exists
        // they do nothing.
        return Listing(
            pagedList = pagedList,
            networkState = Transformations.switchMap(sourceFactory.clientNotificationAsPagedLiveData) { it.networkState },
            refreshState = Transformations.switchMap(sourceFactory.clientNotificationAsPagedLiveData) { it.initialLoad },
            retry = { sourceFactory.clientNotificationAsPagedLiveData.value?.retryAllFailed() },
            refresh = { sourceFactory.clientNotificationAsPagedLiveData.value?.invalidate() },
            noDataAvailable = Transformations.switchMap(sourceFactory.clientNotificationAsPagedLiveData) { it.noDataAvailable }
        )
    }

    fun updateNotificationRead(request: NotificationReadUpdateRequest) {
        viewModelScope.launch {
            doUpdateNotificationRead(request)
        }
    }

    private suspend fun doUpdateNotificationRead(request: NotificationReadUpdateRequest) {
        // The first lambda runs on failure: it logs the request, hides the progress bar and posts
        // null.
        safeApiCall({
            errorLogFromSafeAPIException(
                request.toString(),
                "POST",
                "api/custom/client_notification_read_update?_format=json",
                "notificationReadUpdate",
                it
            )
            showProgressbar.value = false
            mNotificationReadResponse.value = null
        }) {
            showProgressbar.value = true
            // The progress bar stays shown while this call suspends. Both outcomes post a non-null
            // wrapper.
            val response = apiService.notificationReadUpdate(request)
            showProgressbar.value = false
            if (response.status) {
                mNotificationReadResponse.value = ApiStatusReponse.success(response)
            } else {
                mNotificationReadResponse.value = ApiStatusReponse.error(response)
            }
        }
    }
}
