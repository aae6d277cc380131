/*
 * Creates a new notification page source whenever the paging library asks for one, passing on the
 * shared coroutine scope and API client, and publishes each created source through LiveData.
 */
package com.norvora.base.pagination.clientNotification

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.responses.CarerNotificationListResponse

import kotlinx.coroutines.CoroutineScope

class ClientNotificationDataSourceFactory (
    private val coroutineScope: CoroutineScope,
    val norvoraAPI: NorvoraAPI
    ) : DataSource.Factory<Int, CarerNotificationListResponse.Notification>() {
    /**
     * Holds the latest source so callers can observe its network state or call its retry;
     * postValue lets create run off the main thread.
     */
    val clientNotificationAsPagedLiveData = MutableLiveData<ClientNotificationPagedKeyDataSource>()

    override fun create(): DataSource<Int, CarerNotificationListResponse.Notification> {
        return ClientNotificationPagedKeyDataSource(coroutineScope, norvoraAPI).also {
            clientNotificationAsPagedLiveData.postValue(it)
        }
    }

}
