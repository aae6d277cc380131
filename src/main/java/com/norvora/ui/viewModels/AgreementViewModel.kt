/*
 * Provides a searchable, paged list of agreements. Each search string written to filterString
 * makes getAgreementList build a new Listing. The public LiveData fields then switch to that
 * listing's paged list, network, refresh and no-data states. retry and refresh act on whichever
 * listing is current.
 */
package com.norvora.ui.viewModels

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.norvora.base.networking.responses.AgreementsCarersListResponse
import com.norvora.base.pagination.Listing
import com.norvora.base.pagination.NetworkState
import com.norvora.base.pagination.agreement.AgreementDataSourceFactory
import com.norvora.base.pagination.agreement.AgreementPagedKeyDataSource

class AgreementViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Each value set here, even one equal to the last, rebuilds the whole listing through
     * agreementResult, so paging starts again from the first page.
     */
    val filterString: MutableLiveData<String> = MutableLiveData()

    /**
     * map calls getAgreementList for every filter value, so each search gets its own data source
     * factory and paging config.
     */
    private val agreementResult: LiveData<Listing<AgreementsCarersListResponse.Agreements>> =
        Transformations.map(filterString) {
            getAgreementList(it)
        }
    /**
     * switchMap stops following the previous listing's pagedList and follows the one built for the
     * newest filter.
     */
    val agreements: LiveData<PagedList<AgreementsCarersListResponse.Agreements>> =
        Transformations.switchMap(agreementResult, Listing<AgreementsCarersListResponse.Agreements>::pagedList)
    val networkState: LiveData<NetworkState> =
        Transformations.switchMap(
            agreementResult
        ) { listing -> listing.networkState }
    val noData = Transformations.switchMap(agreementResult, Listing<AgreementsCarersListResponse.Agreements>::noDataAvailable)
    val refreshState: LiveData<NetworkState> =
        Transformations.switchMap(
            agreementResult
        ) { it.refreshState }

    /**
     * Sets the filter without comparing, so passing the current value still reloads the list.
     */
    fun setSearchAPI(newFilterString: String = "") {
        filterString.value = newFilterString
    }
    /*If from search the filter is set immediately
    else the filter is only set when the search string differs from the previous one*/
    fun showFilteredAgreements(newFilterString: String = "", isFromSearch: Boolean = false):Boolean {
        if (isFromSearch){
            filterString.value = newFilterString
            return true
        }else{
            // Before any value is set, filterString.value is null, so the first non-search call
            // always sets the filter and returns true; passing "ab" while "ab" is current returns
            // false and does not reload.
            if (filterString.value!=newFilterString){
                filterString.value = newFilterString
                return true
            }
        }
        return false
    }
    /*Builds the paged listing for the given search key*/
    private fun getAgreementList(
        searchKey: String,
        pageSize: Int = 10
    ): Listing<AgreementsCarersListResponse.Agreements> {
        // The factory's agreementAsPagedLiveData holds its current data source, and the network,
        // refresh and no-data states, retry and refresh all read from it.
        val sourceFactory = AgreementDataSourceFactory(viewModelScope,apiService, searchKey)
        // With the default pageSize of 10, the initial load hint of 2 is smaller than one page,
        // and loading continues when the user is within 2 items of the end.
        val config = PagedList.Config.Builder()
            .setInitialLoadSizeHint(2)
            .setPrefetchDistance(2)
            .setEnablePlaceholders(false)
            .setPageSize(pageSize)
            .build()
        val initialLoad = Transformations.switchMap(sourceFactory.agreementAsPagedLiveData,
            AgreementPagedKeyDataSource::initialLoad)
        // Invalidating the current data source makes the LivePagedListBuilder list ask the factory
        // for a new one with the same search key.
        return Listing(
            pagedList = LivePagedListBuilder(sourceFactory, config).build(),
            networkState = Transformations.switchMap(sourceFactory.agreementAsPagedLiveData,
                AgreementPagedKeyDataSource::networkState),
            refreshState = initialLoad,
            retry = {
                sourceFactory.agreementAsPagedLiveData.value?.retryAllFailed()
            },
            refresh = {
                sourceFactory.agreementAsPagedLiveData.value?.invalidate()
            },
            noDataAvailable = Transformations.switchMap(sourceFactory.agreementAsPagedLiveData,
                AgreementPagedKeyDataSource::noDataAvailable)
        )
    }

    /**
     * Does nothing until a filter has produced a listing, because agreementResult has no value
     * before then.
     */
    fun retry() {
        val listing = agreementResult?.value
        listing?.retry?.invoke()
    }

    fun refresh() {
        agreementResult?.value?.refresh?.invoke()
    }
}
