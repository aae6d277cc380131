/*
 * Creates carer paging sources for the paging library, which calls create for the first list and
 * after each invalidation. Every source gets the same scope, API, job type, location and
 * caller-owned LiveData holders, so results from any new source go to the same holders.
 */
package com.norvora.base.pagination.carer

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.responses.CarerResponse
import com.google.android.gms.maps.model.LatLng

import kotlinx.coroutines.CoroutineScope

class CarerDataSourceFactory(
    private val coroutineScope: CoroutineScope,
    val norvoraAPI: NorvoraAPI,
    private val jobType:Int,
    private val location: LatLng,
    private var mutableLiveData: MutableLiveData<CarerResponse.Authority>,
    private var mIsConsentGiven: MutableLiveData<Boolean>,
    var mAdvertisedRate: MutableLiveData<CarerResponse.AdvertisedRate>
) : DataSource.Factory<Int, CarerResponse.Carer>() {

    /**
     * Holds the most recently created source.
     */
    val carerAsPagedLiveData =
        MutableLiveData<CarerPagedKeyDataSource>()

    override fun create(): DataSource<Int, CarerResponse.Carer> {
        // Publishes each newly created source so observers can reach the current one
        val dataSource =
            CarerPagedKeyDataSource(
                coroutineScope,
                norvoraAPI,
                jobType,
                location,
                mutableLiveData,
                mIsConsentGiven,
                mAdvertisedRate
            )
        // postValue can be called from any thread, but observers get the value later, on the main
        // thread, possibly after create returns.
        carerAsPagedLiveData.postValue(dataSource)
        return dataSource

    }

}
