/*
 * Creates a new paged data source for the user's pending request list each time the paging library
 * asks for one. Each source gets the same coroutine scope, API client and location. Each new
 * source is also published through LiveData, so observers can reach the current source's load
 * state and retry.
 */
package com.norvora.base.pagination.myRequests

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.responses.CarerMyRequestListResponse
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope

class MyRequestDataSourceFactory(
    private val coroutineScope: CoroutineScope,
    val norvoraAPI: NorvoraAPI,
    private val location: LatLng
) : DataSource.Factory<Int, CarerMyRequestListResponse.Buddy>() {

    val myRequestAsPagedLiveData = MutableLiveData<MyRequestPagedKeyDataSource>()

    override fun create(): DataSource<Int, CarerMyRequestListResponse.Buddy> {
        val productDataSource = MyRequestPagedKeyDataSource(
            coroutineScope,
            this.norvoraAPI,
            location
        )
        // postValue delivers on the main thread later, so observers get the new source only after
        // create has returned it.
        myRequestAsPagedLiveData.postValue(productDataSource)
        return productDataSource
    }

}
