/*
 * Loads a list of carers page by page from NorvoraAPI for one job type and location, and hands
 * them to the Paging library through PageKeyedDataSource. loadInitial requests offset 0 and
 * loadAfter requests the key it receives. Both build the same request and run on the supplied
 * coroutine scope. Keys go up by one per page, and -1 means the server reported the last row. The
 * carer_listing_params from each response are stored and sent with the next request, so pages
 * depend on the load before them. A failed load stores a closure in retry and posts an error
 * state, and retryAllFailed reruns it.
 */
package com.norvora.base.pagination.carer

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.requests.FindCarersListRequest
import com.norvora.base.networking.responses.CarerResponse
import com.norvora.base.pagination.NetworkState
import com.norvora.base.utils.Constants
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.norvora.base.utils.isNullOrEmpty
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CarerPagedKeyDataSource(
    private val coroutineContext: CoroutineScope,
    val norvoraAPI: NorvoraAPI,
    private val jobType1: Int,
    private val location: LatLng,
    private var mutableLiveData: MutableLiveData<CarerResponse.Authority>,
    var mIsConsentGiven: MutableLiveData<Boolean>,
    var mAdvertisedRate: MutableLiveData<CarerResponse.AdvertisedRate>
) : PageKeyedDataSource<Int, CarerResponse.Carer>() {

    /**
     * Holds the last failed load so retryAllFailed can rerun it; any response that carries data
     * clears it.
     */
    private var retry: (() -> Any)? = null
    /**
     * Gets LOADING, LOADED and error states for every page, while initialLoad gets them only for
     * the first page.
     */
    val networkState = MutableLiveData<NetworkState>()
    val initialLoad = MutableLiveData<NetworkState>()
    /**
     * Set to true when the first page comes back with an empty carer list, and to false otherwise.
     */
    val noDataAvailable = MutableLiveData<Boolean>()
    var additionalFilter = FindCarersListRequest.AdditionalFilters()
    /**
     * Sent with each request and replaced by the value in each response; starts as an empty list
     * for the first page.
     */
    var carer_listing_params: List<CarerResponse.ConfigModel>? = arrayListOf()
    var gson = Gson()

    /**
     * Read once when the source is created; 0 is used when nothing is stored under the key.
     */
    private val _userId: Int = SharedPref.read("useridkey", 0)


    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, CarerResponse.Carer>
    ) {

        // The first page is offset 0, so the next key is 1 unless the response says isLastRow.
        val page = 0

        coroutineContext.launch {

            try {
                initialLoad.postValue(NetworkState.LOADING)
                // additionalFilters keeps its default unless the configured filter string passes
                // the isNullOrEmpty check, in which case it is parsed from JSON on every request.
                val norvoraCarerList = norvoraAPI.carerList(
                    FindCarersListRequest().apply {
                        userId = _userId
                        offset = page
                        longitude = location.longitude
                        latitude = location.latitude
                        jobtype = jobType1
                        search_carer = Constants.POSTCODE
                        carer_listing_params = this@CarerPagedKeyDataSource.carer_listing_params
                        if (!Constants.clientAppCarerSelectionAdditionalFilter.isNullOrEmpty()) {
                            additionalFilters = gson.fromJson(
                                Constants.clientAppCarerSelectionAdditionalFilter,
                                FindCarersListRequest.AdditionalFilters::class.java
                            )
                        }
                    }
                )

                // If the response has no data, an error is posted and a retry is stored.
                norvoraCarerList.data?.apply {

                    retry = null
                    // -1 marks that there is no next page
                    val key = if (isLastRow) {
                        -1
                    } else {
                        page + 1
                    }

                    mAdvertisedRate.postValue(this.advertisedRate)
                    SharedPref.write(
                        "is_user_consent_added",
                        isDataDisclosureConsentGiven
                    )
                    mIsConsentGiven.postValue(isConsentGiven)
                    initialLoad.postValue(NetworkState.LOADED)
                    this@CarerPagedKeyDataSource.carer_listing_params = this.carer_listing_params
                    // Only a non-empty first page reaches the callback; an empty one just sets
                    // noDataAvailable to true.
                    if (carers.isNotEmpty()) {
                        noDataAvailable.postValue(false)
                        callback.onResult(carers, page, key)
                        mutableLiveData.value = authority
                    } else {
                        noDataAvailable.postValue(true)
                    }
                } ?: run {
                    retry = {
                        loadInitial(params, callback)
                    }
                    val error = NetworkState.error("unknown err")
                    networkState.postValue(error)
                    initialLoad.postValue(error)
                }
            } catch (e: Exception) {

                // When Utils.isUnderMaintenance returns true, no retry is stored and no error is
                // posted, so retryAllFailed has nothing to run.
                if (!Utils.isUnderMaintenance(e)) {
                    retry = {
                        loadInitial(params, callback)
                    }
                    val error = NetworkState.error(e.message ?: "unknown err")
                    networkState.postValue(error)
                    initialLoad.postValue(error)
                }
            }

        }


    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, CarerResponse.Carer>) {

        val page = params.key

        coroutineContext.launch {

            // A key of -1 comes from a page that reported isLastRow, so no request is made and the
            // callback is not called.
            if (page == -1) {
                networkState.postValue(NetworkState.LOADED)
                return@launch
            }

            try {
                networkState.postValue(NetworkState.LOADING)
                val carerList = norvoraAPI.carerList(
                    FindCarersListRequest().apply {
                        userId = _userId
                        offset = page
                        longitude = location.longitude
                        latitude = location.latitude
                        jobtype = jobType1
                        search_carer = Constants.POSTCODE
                        carer_listing_params = this@CarerPagedKeyDataSource.carer_listing_params
                        if (!Constants.clientAppCarerSelectionAdditionalFilter.isNullOrEmpty()) {
                            additionalFilters = gson.fromJson(
                                Constants.clientAppCarerSelectionAdditionalFilter,
                                FindCarersListRequest.AdditionalFilters::class.java
                            )
                        }
                    }
                )

                carerList.data?.apply {
                    retry = null
                    // For example, page 3 with isLastRow false gives key 4; with isLastRow true it
                    // gives -1, which the next loadAfter stops on.
                    val key = if (!isLastRow) {
                        page + 1
                    } else {
                        -1
                    }
                    // Stored before the result is delivered, so the next page request carries the
                    // listing params from this response.
                    this@CarerPagedKeyDataSource.carer_listing_params = this.carer_listing_params
                    callback.onResult(carers, key)
                    networkState.postValue(NetworkState.LOADED)
                } ?: run {
                    retry = {
                        loadAfter(params, callback)
                    }
                    networkState.postValue(NetworkState.error("unknown err"))
                }

            } catch (e: Exception) {
                // Unlike loadInitial, every exception here stores a retry and posts an error, with
                // no maintenance check.
                retry = {
                    loadAfter(params, callback)
                }
                networkState.postValue(NetworkState.error(e.message ?: "unknown err"))
            }
        }

    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, CarerResponse.Carer>) {
        // ignored, since we only ever append to our initial load
    }

    /**
     * Clears retry before running it, so each stored failure runs at most once; if the rerun load
     * fails again, it stores a new retry itself.
     */
    fun retryAllFailed() {
        val prevRetry = retry
        retry = null
        prevRetry?.also {
            coroutineContext.launch {
                it.invoke()
            }
        }
    }

}
