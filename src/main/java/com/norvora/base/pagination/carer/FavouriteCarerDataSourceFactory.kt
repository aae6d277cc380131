/*
 * Builds a new favourite-carer paging source each time the paging library asks for one. It passes
 * the shared coroutine scope, API, location and search text to that source. Each new source is
 * also published through LiveData, so observers can reach its state and retry.
 */
package com.norvora.base.pagination.carer

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.responses.FavouriteCarerResponse
import com.google.android.gms.maps.model.LatLng

import kotlinx.coroutines.CoroutineScope

class FavouriteCarerDataSourceFactory(
    private val coroutineScope: CoroutineScope,
    val norvoraAPI: NorvoraAPI,
    private val location: LatLng,
    private val searchKey: String
) : DataSource.Factory<Int, FavouriteCarerResponse.Carer>() {

    val carerAsPagedLiveData = MutableLiveData<FavouriteCarerPagedKeyDataSource>()

    override fun create(): DataSource<Int, FavouriteCarerResponse.Carer> {
        val availableCarerListPagedKeyDataSource =
            FavouriteCarerPagedKeyDataSource(coroutineScope, norvoraAPI, location, searchKey)
        // postValue hands the source to observers asynchronously, and later sources replace
        // earlier ones.
        carerAsPagedLiveData.postValue(availableCarerListPagedKeyDataSource)
        return availableCarerListPagedKeyDataSource
    }
}
