/*
 * Supplies the paging library with data sources for carer job listings, giving each one the scope,
 * API, a job type and a map location. It publishes every new source through LiveData so observers
 * can reach the current one after an invalidation.
 */
package com.norvora.base.pagination.carerJob

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.responses.CarerJobsPostedListResponse
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope

class CarerJobDataSourceFactory constructor(private val coroutineScope: CoroutineScope, val norvoraAPI: NorvoraAPI,private val jobType:Int,private val location:LatLng) : DataSource.Factory<Int, CarerJobsPostedListResponse.JobsPosted>() {

    val carerJobAsPagedLiveData = MutableLiveData<CarerJobPagedKeyDataSource>()

    override fun create(): DataSource<Int, CarerJobsPostedListResponse.JobsPosted> {
        val carerJobPagedKeyDataSource = CarerJobPagedKeyDataSource( coroutineScope, norvoraAPI,jobType,location)
        carerJobAsPagedLiveData.postValue(carerJobPagedKeyDataSource)
        return carerJobPagedKeyDataSource
    }

}
