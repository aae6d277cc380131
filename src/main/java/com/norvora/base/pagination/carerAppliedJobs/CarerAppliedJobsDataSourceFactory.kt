/*
 * Supplies the paging library with data sources for a carer's applied jobs, filtered by a status
 * value, and publishes each one through LiveData so observers can reach its load states and retry.
 */
package com.norvora.base.pagination.carerAppliedJobs

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.responses.CarerAppliedJobsListResponse
import com.norvora.base.pagination.carerJob.CarerAppliedJobPagedKeyDataSource
import kotlinx.coroutines.CoroutineScope

class CarerAppliedJobsDataSourceFactory constructor(private val coroutineScope: CoroutineScope, val norvoraAPI: NorvoraAPI, var jobStatus:Int) : DataSource.Factory<Int, CarerAppliedJobsListResponse.JobsPosted>() {

    val carerJobAsPagedLiveData = MutableLiveData<CarerAppliedJobPagedKeyDataSource>()

    override fun create(): DataSource<Int, CarerAppliedJobsListResponse.JobsPosted> {
        val carerJobPagedKeyDataSource = CarerAppliedJobPagedKeyDataSource( coroutineScope, norvoraAPI, jobStatus)
        // postValue lets create() run off the main thread, and observers see each new source made
        // after an invalidation.
        carerJobAsPagedLiveData.postValue(carerJobPagedKeyDataSource)
        return carerJobPagedKeyDataSource
    }

}
