/*
 * Builds the job-list data source for the paging library, giving each new JobPagedKeyDataSource
 * the shared scope and API and publishing it through jobAsPagedLiveData.
 */
package com.norvora.base.pagination.job

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.responses.JobspostedListResponse

import kotlinx.coroutines.CoroutineScope

class JobDataSourceFactory(private val coroutineScope: CoroutineScope,
                            val norvoraAPI: NorvoraAPI
) :
    DataSource.Factory<Int, JobspostedListResponse.JobsPosted>() {

    val jobAsPagedLiveData = MutableLiveData<JobPagedKeyDataSource>()

    override fun create(): DataSource<Int, JobspostedListResponse.JobsPosted> {
        val jobPagedKeyDataSource = JobPagedKeyDataSource(coroutineScope, norvoraAPI)
        // Observers see the newest source, and so its state and retry, even when create() runs off
        // the main thread.
        jobAsPagedLiveData.postValue(jobPagedKeyDataSource)
        return jobPagedKeyDataSource
    }

}
