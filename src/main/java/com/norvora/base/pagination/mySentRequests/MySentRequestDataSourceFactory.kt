/*
 * Gives the paging library a fresh sent-request data source each time create() runs. It also posts
 * that same instance to LiveData, so observers can reach the current source's network state and
 * retry hook.
 */
package com.norvora.base.pagination.mySentRequests

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.responses.CarerMyRequestListResponse
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope

class MySentRequestDataSourceFactory(
    private val coroutineScope: CoroutineScope,
    val norvoraAPI: NorvoraAPI, private val location: LatLng
) : DataSource.Factory<Int, CarerMyRequestListResponse.Buddy>() {

    val myRequestAsPagedLiveData = MutableLiveData<MySentRequestPagedKeyDataSource>()

    override fun create(): DataSource<Int, CarerMyRequestListResponse.Buddy> {
        val myRequestListDataSource = MySentRequestPagedKeyDataSource(coroutineScope, norvoraAPI,location)
        // postValue delivers asynchronously, so observers may see the new source only after
        // create() has returned it.
        myRequestAsPagedLiveData.postValue(myRequestListDataSource)
        return myRequestListDataSource
    }
}
