/*
 * Drives a paged, searchable list of shifts and a single request for clients available for a new
 * shift. Each new value in filterString builds a fresh ShiftDataSourceFactory and paging config
 * through getShiftsCarersList. The exposed shifts, networkState, noData and refreshState streams
 * then switch to that new Listing's LiveData. agreementId and additionalFilter are read only at
 * that rebuild, so they must be set before the filter value changes. The client request reports
 * through mClientForShiftResponse and the inherited showProgressbar.
 */
package com.norvora.ui.viewModels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.norvora.base.networking.requests.AdditionalFilter
import com.norvora.base.networking.requests.ChatUserListRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.ClientAppCarerListResponse
import com.norvora.base.networking.responses.ShiftsCarersListResponse
import com.norvora.base.pagination.Listing
import com.norvora.base.pagination.NetworkState
import com.norvora.base.pagination.shift.ShiftDataSourceFactory
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall
import kotlinx.coroutines.launch

class ShiftsCarersViewModel(application: Application) : BaseViewModel(application) {

    val filterString = MutableLiveData<String>()
    /**
     * Passed as viewShiftAgreement on every rebuild; changing it alone does not reload the list.
     */
    var agreementId: Int = 0
    var additionalFilter = AdditionalFilter()
    /**
     * Set to null when the request throws, so observers must treat null as a failure.
     */
    var mClientForShiftResponse = MutableLiveData<ApiStatusReponse<ClientAppCarerListResponse>>()

    /**
     * The mapping runs only while some derived LiveData is observed. Each emission creates a new
     * factory, so any earlier paging state is dropped rather than reused.
     */
    private val shiftResult: LiveData<Listing<ShiftsCarersListResponse.Shifts>> = Transformations.map(filterString) {
        getShiftsCarersList(it, additionalFilter, agreementId)
    }
    val shifts: LiveData<PagedList<ShiftsCarersListResponse.Shifts>> =
        Transformations.switchMap(shiftResult) { it.pagedList }
    val networkState: LiveData<NetworkState> =
        Transformations.switchMap(shiftResult) { it.networkState }
    val noData: LiveData<Boolean> =
        Transformations.switchMap(shiftResult) { it.noDataAvailable }
    val refreshState: LiveData<NetworkState> =
        Transformations.switchMap(shiftResult) { it.refreshState }

    /**
     * A search always sets the value, even if it is unchanged, which forces a reload. Otherwise an
     * equal value is ignored. For example, with "ab" current, ("ab") returns false and does
     * nothing, while ("ab", true) returns true and rebuilds the list.
     */
    fun showFilteredShifts(newFilterString: String = "", isFromSearch: Boolean = false): Boolean {

        if (isFromSearch) {
            filterString.value = newFilterString
            return true
        }

        if (filterString.value == newFilterString) return false

        filterString.value = newFilterString
        return true
    }

    /**
     * Sets the value unconditionally, so an equal string still triggers a new Listing.
     */
    fun setSearchAPI(newFilterString: String = "") {
        filterString.value = newFilterString
    }

    private fun getShiftsCarersList(
        searchKey: String,
        status: AdditionalFilter,
        viewShiftAgreement: Int,
        pageSize: Int = 10
    ): Listing<ShiftsCarersListResponse.Shifts> {

        // Create a datasource factory instance
        val sourceFactory = ShiftDataSourceFactory(
            viewModelScope, apiService,
            searchKey,
            viewShiftAgreement,
            status
        )

        // Set core page configurations
        val config = PagedList.Config.Builder()
            .setInitialLoadSizeHint(2)
            .setPrefetchDistance(2)
            .setEnablePlaceholders(false)
            .setPageSize(pageSize)
            .build()

        // Register initial load state
        val initialLoad = Transformations.switchMap(sourceFactory.shiftAsPagedLiveData) {
            // Follows whichever data source the factory currently publishes, so after an
            // invalidate this switches to the replacement source's state.
            it.initialLoad
        }

        // LiveData of PagedList
        val livePagedList = LivePagedListBuilder(sourceFactory, config).build()

        // Register request nextPage data load state, from the same `PageKeyedDataSource` instance
        val networkState = Transformations.switchMap(sourceFactory.shiftAsPagedLiveData) {
            it.networkState
        }

        // Register no data available
        val noDataAvailable = Transformations.switchMap(sourceFactory.shiftAsPagedLiveData) {
            it.noDataAvailable
        }

        // Retry callback for failed requests, from the same `PageKeyedDataSource` instance
        val refreshError: () -> Unit = {
            sourceFactory.shiftAsPagedLiveData.value?.retryAllFailed()
        }

        // Retrieve data refresh callback, from the same `PageKeyedDataSource` instance
        val refreshState: () -> Unit = {
            sourceFactory.shiftAsPagedLiveData.value?.invalidate()
        }

        // Get the current listing, final state of initial load of the dataSource, pagedList
        return Listing(
            livePagedList,
            networkState,
            initialLoad,
            refreshError,
            refreshState,
            noDataAvailable
        )
    }

    /**
     * shiftResult only holds a value while it has an active observer, so without one this call
     * does nothing.
     */
    fun retry() {
        shiftResult.value?.retry?.invoke()
    }

    /**
     * Invalidates the current data source so the factory creates a new one, keeping the same
     * search key and filters.
     */
    fun refresh() {
        shiftResult.value?.refresh?.invoke()
    }

    fun getClientListForNewShift(request: ChatUserListRequest){
        viewModelScope.launch {
            doClientForNewShift(request)
        }
    }

    private suspend fun doClientForNewShift(request: ChatUserListRequest) {
        // On an exception the progress bar is cleared here, because the apiCallBlock never reached
        // its own reset.
        safeApiCall(this, catchBlock = { e ->
            errorLogFromSafeAPIException(
                request.toString(),
                "POST",
                "api/custom/client_list_new_shift?_format=json",
                "clientAppCarerListForNewShift",
                e
            )
            showProgressbar.value = false
            mClientForShiftResponse.value = null
        }, apiCallBlock = {
            showProgressbar.value = true
            when (val response = apiService.clientAppCarerListForNewShift(request)) {
                // This branch compares the response with itself, so it handles every response.
                response -> {
                    showProgressbar.value = false
                    if (response.status) {
                        // When status is true but data is null nothing is posted, so observers
                        // keep the previous value.
                        if (response.data != null) {
                            mClientForShiftResponse.value = ApiStatusReponse.success(response)
                        }
                    } else {
                        mClientForShiftResponse.value = ApiStatusReponse.error(response)
                    }
                }
            }

        })
    }

}
