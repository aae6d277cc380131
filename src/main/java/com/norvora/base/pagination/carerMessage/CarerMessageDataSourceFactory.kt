/*
 * Each create() call builds a new CarerMessagePagedKeyDataSource that shares the same scope, API
 * and filter string. It hands that source to the paging library and also publishes it through
 * carerChatAsPagedLiveData.
 */
package com.norvora.base.pagination.carerMessage

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.responses.CarerChatUserListResponse

import kotlinx.coroutines.CoroutineScope

class CarerMessageDataSourceFactory(private val coroutineScope: CoroutineScope, val norvoraAPI: NorvoraAPI,private val filterString:String) : DataSource.Factory<Int, CarerChatUserListResponse.User>() {

    // Publishes each newly created data source so observers can reach its state and retry
    val carerChatAsPagedLiveData = MutableLiveData<CarerMessagePagedKeyDataSource>()
    override fun create(): DataSource<Int, CarerChatUserListResponse.User> {
        val carerMessageDataSource = CarerMessagePagedKeyDataSource(coroutineScope, norvoraAPI,filterString)
        // postValue works from any thread, so observers get the source even when create() is
        // called off the main thread.
        carerChatAsPagedLiveData.postValue(carerMessageDataSource)
        return carerMessageDataSource
    }

}
