/*
 * Builds a new MyBuddiesPagedKeyDataSource each time the paging library calls create. Each
 * instance gets the same scope, API and location, and is published through
 * myBuddiesAsPagedLiveData so observers can reach its state LiveData and its retry.
 */
package com.norvora.base.pagination.myBuddies

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.responses.CarerMyBuddiesListResponse
import com.google.android.gms.maps.model.LatLng

import kotlinx.coroutines.CoroutineScope

class MyBuddiesDataSourceFactory(
    private val coroutineScope: CoroutineScope,
    val norvoraAPI: NorvoraAPI,
    private val location : LatLng
) : DataSource.Factory<Int, CarerMyBuddiesListResponse.Buddy>() {

    val myBuddiesAsPagedLiveData = MutableLiveData<MyBuddiesPagedKeyDataSource>()

    override fun create(): DataSource<Int, CarerMyBuddiesListResponse.Buddy> {
        val myBuddiesPagedKeyDataSource = MyBuddiesPagedKeyDataSource(coroutineScope, norvoraAPI, location)
        // postValue can be called from any thread, and after an invalidation observers receive the
        // newest instance.
        myBuddiesAsPagedLiveData.postValue(myBuddiesPagedKeyDataSource)
        return myBuddiesPagedKeyDataSource
    }
}
