/*
 * Creates a new carer-notification paged data source each time the paging library asks for one. It
 * also publishes that instance through LiveData, so observers can reach the current source's
 * network state and retry after an invalidation replaces it.
 */
package com.norvora.base.pagination.carerNotification

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.responses.CarerNotificationListResponse

import kotlinx.coroutines.CoroutineScope

class CarerNotificationDataSourceFactory(
    private val coroutineScope: CoroutineScope,
    val norvoraAPI: NorvoraAPI
): DataSource.Factory<Int, CarerNotificationListResponse.Notification>() {

    val carerNotificationAsPagedLiveData = MutableLiveData<CarerNotificationPagedKeyDataSource>()

    override fun create(): DataSource<Int, CarerNotificationListResponse.Notification> {
        val carerNotificationListDS = CarerNotificationPagedKeyDataSource(coroutineScope, norvoraAPI)
        // postValue lets create run off the main thread; observers only see the new source once
        // the main thread handles the posted value.
        carerNotificationAsPagedLiveData.postValue(carerNotificationListDS)
        return carerNotificationListDS
    }
}
