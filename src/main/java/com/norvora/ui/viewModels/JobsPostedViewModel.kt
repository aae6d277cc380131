/*
 * Drives a paged list of posted jobs and a close-job request. Setting filterString through
 * showFilteredJobs builds a new Listing in getJobList, and jobs, networkState, noData and
 * refreshState switch to that Listing's LiveData. Nothing loads until showFilteredJobs has been
 * called at least once. retry and refresh run callbacks on the current Listing. closeJob calls the
 * API in viewModelScope, toggles showProgressbar and publishes the outcome in mCloseJob.
 */
package com.norvora.ui.viewModels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.norvora.base.networking.requests.CloseJobRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.networking.responses.JobspostedListResponse
import com.norvora.base.pagination.Listing
import com.norvora.base.pagination.job.JobDataSourceFactory
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall
import kotlinx.coroutines.launch

class JobsPostedViewModel (application: Application) : BaseViewModel(application) {

    val filterString = MutableLiveData<String>()

    var mCloseJob = MutableLiveData<ApiStatusReponse<CommonMessageResponse>>()

    /**
     * Each new filterString value rebuilds the Listing with a fresh JobDataSourceFactory, so the
     * paged list restarts from its first load.
     */
    private val jobResult: LiveData<Listing<JobspostedListResponse.JobsPosted>> = Transformations.map(filterString) {
        getJobList()
    }

    /**
     * LiveData<PageList> to listen on DataSource
     */
    val jobs = Transformations.switchMap(jobResult) { it.pagedList }

    /*
    * LiveData<NetworkState> to listen on NetworkState
    * */
    val networkState = Transformations.switchMap(jobResult) { it.networkState }

    /*
   * LiveData<Boolean> to know if it has data or no
   * */
    val noData = Transformations.switchMap(jobResult) { it.noDataAvailable }

    /*
     * LiveData<NetworkState> to listen on RefreshState
     * */
    val refreshState = Transformations.switchMap(jobResult) { it.refreshState }

    /**
     * Returns false and triggers no reload when the value is unchanged; the first call with the
     * default "" differs from the initial null value, so it starts the first load.
     */
    fun showFilteredJobs(newFilterString: String = ""): Boolean {
        if (filterString.value == newFilterString) {
            return false
        }
        filterString.value = newFilterString
        return true
    }

    /**
     * Pages hold pageSize items, 10 by default, while the initial load hint and the prefetch
     * distance are both 2, with no placeholders.
     */
    private fun getJobList(pageSize: Int = 10): Listing<JobspostedListResponse.JobsPosted> {

        val sourceFactory = JobDataSourceFactory(viewModelScope, apiService)

        //getting the paged list config

        val config = PagedList.Config.Builder()
            .setInitialLoadSizeHint(2)
            .setPrefetchDistance(2)
            .setEnablePlaceholders(false)
            .setPageSize(pageSize).build()

        //get the initial load status from src factory
        val initialLoad = Transformations.switchMap(sourceFactory.jobAsPagedLiveData) {
            // Follows whichever data source the factory created most recently, so after an
            // invalidate it tracks the new source.
            it.initialLoad
        }

        //building the paged list
        val pagedList = LivePagedListBuilder(sourceFactory, config)
            .build()

        //get the network errors exposed by the src factory
        val networkState =
            Transformations.switchMap(sourceFactory.jobAsPagedLiveData) {
                it.networkState
            }

        val noData = Transformations.switchMap(sourceFactory.jobAsPagedLiveData) {
            it.noDataAvailable
        }

        return Listing(
            pagedList,
            networkState,
            initialLoad,
            {
                // Does nothing until the factory has created a data source.
                sourceFactory.jobAsPagedLiveData.value?.retryAllFailed()
            },
            {
                // Invalidating makes the LivePagedListBuilder request a new data source from the
                // factory, which reloads from the start.
                sourceFactory.jobAsPagedLiveData.value?.invalidate()
            }, noData
        )
    }

    fun retry() {
        // Does nothing before the first Listing exists.
        jobResult.value?.retry?.invoke()
    }

    fun refresh() {
        jobResult.value?.refresh?.invoke()
    }


    /**
     * Close job
     */
    fun closeJob(request: CloseJobRequest) {
        viewModelScope.launch {
            doCloseJob(request)
        }

    }

    /**
     * On an exception, mCloseJob is set to null, so observers must treat null as a failure; a
     * false status still delivers the response wrapped as an error.
     */
    private suspend fun doCloseJob(request: CloseJobRequest) {
        safeApiCall(
            viewModel = this@JobsPostedViewModel,
            catchBlock = { e ->
                errorLogFromSafeAPIException(request.toString(),
                    "POST", "api/custom/client/close-job?_format=json", "closeJob", e)
                showProgressbar.value = false
                mCloseJob.value = null
            }
        ) {
            showProgressbar.value = true
            val response = apiService.closeJob(request)
            showProgressbar.value = false
            if (response.status) {
                mCloseJob.value = ApiStatusReponse.success(response)
            } else {
                mCloseJob.value = ApiStatusReponse.error(response)
            }
        }
    }
}
