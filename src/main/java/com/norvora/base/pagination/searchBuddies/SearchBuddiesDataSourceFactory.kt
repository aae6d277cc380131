/*
 * Builds the paged data source for a buddy search bound to a fixed filter string and location,
 * sharing one scope and API client with every source it makes.
 */
package com.norvora.base.pagination.searchBuddies

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.responses.CarerSearchBuddiesListResponse
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope

class SearchBuddiesDataSourceFactory(
    private val coroutineScope: CoroutineScope,
    val norvoraAPI: NorvoraAPI,
    private val filterString: String,
    private val location: LatLng
) : DataSource.Factory<Int, CarerSearchBuddiesListResponse.Buddy>()
{
    val searchBuddiesAsPagedLiveData = MutableLiveData<SearchBuddiesPagedKeyDataSource>()

    override fun create(): DataSource<Int, CarerSearchBuddiesListResponse.Buddy>
    {
        val source =
            SearchBuddiesPagedKeyDataSource(coroutineScope, norvoraAPI, filterString, location)
        // Each new source is published so observers can reach its network state and retry;
        // postValue lets create run off the main thread.
        searchBuddiesAsPagedLiveData.postValue(source)
        return source
    }
}
