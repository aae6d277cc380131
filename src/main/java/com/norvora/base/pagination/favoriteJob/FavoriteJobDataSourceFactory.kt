/*
 * Builds the paged sources for the favourite job list, each bound to the same scope, API, job type
 * and location, and publishes each new source through LiveData.
 */
package com.norvora.base.pagination.favoriteJob

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.responses.FavoriteCarerJobspostedListResponse
import com.google.android.gms.maps.model.LatLng

import kotlinx.coroutines.CoroutineScope

class FavoriteJobDataSourceFactory(
    private val coroutineScope: CoroutineScope,
    val norvoraAPI: NorvoraAPI,
    private val jobType: Int,
    private val location: LatLng
) : DataSource.Factory<Int, FavoriteCarerJobspostedListResponse.JobsPosted>() {
    val carerJobAsPagedLiveData =
        MutableLiveData<FavoriteJobPagedKeyDataSource>()

    override fun create(): DataSource<Int, FavoriteCarerJobspostedListResponse.JobsPosted> {
        val carerJob = FavoriteJobPagedKeyDataSource(coroutineScope, norvoraAPI, jobType, location)
        // postValue is used so create can run off the main thread, and each invalidation publishes
        // its fresh source here.
        carerJobAsPagedLiveData.postValue(carerJob)
        return carerJob
    }
}
