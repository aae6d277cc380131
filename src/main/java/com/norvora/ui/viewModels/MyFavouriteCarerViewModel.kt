/*
 * Backs a favourite-carers screen with a paged carer list, a favourite/unfavourite action call and
 * a one-shot list request. The search text in filterString and the location in mLocation are fed
 * into a CombinedLiveData, whose lambda builds a Listing through getCarerList. The public carer,
 * networkState, noData and refreshState each switchMap onto whichever Listing is current, and
 * retry and refresh act on that Listing's data source. The two one-shot calls run in
 * viewModelScope through safeApiCall, toggle showProgressbar and post an ApiStatusReponse, or null
 * on failure.
 */
package com.norvora.ui.viewModels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.norvora.base.networking.requests.FavouriteCarerActionRequest
import com.norvora.base.networking.requests.MyFavouriteCarerRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.networking.responses.FavouriteCarerResponse
import com.norvora.base.pagination.Listing
import com.norvora.base.pagination.NetworkState
import com.norvora.base.pagination.carer.FavouriteCarerDataSourceFactory
import com.norvora.base.utils.CombinedLiveData
import com.norvora.base.utils.Constants
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall
import com.norvora.base.utils.SharedPref
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.launch

class MyFavouriteCarerViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Result of getCarersCount; observers must handle null, which the failure path posts.
     */
    var mCarerResponse = MutableLiveData<ApiStatusReponse<FavouriteCarerResponse>>()
    var mFavouriteCarerActionResponse =
        MutableLiveData<ApiStatusReponse<CommonMessageResponse>>()


    fun getFavouriteCarerAction(request: FavouriteCarerActionRequest){
        viewModelScope.launch {
            doFavouriteCarerAction(request)
        }
    }

    /**
     * safeApiCall takes the failure lambda first and the request lambda second. A true status with
     * null data leaves mFavouriteCarerActionResponse untouched, so observers get no update for
     * that case.
     */
    private suspend fun doFavouriteCarerAction(request: FavouriteCarerActionRequest){
        safeApiCall({

            // Log for Network and Exception that occurs on safeApiCall.
            errorLogFromSafeAPIException(
                request.toString(),
                "POST",
                "api/custom/client_favourite_carers_actions?_format=json",
                "favouriteUnFavouriteCarer",
                it
            )

            // Failure posts null rather than an error status, so null here means the call threw.
            mFavouriteCarerActionResponse.value = null
            showProgressbar.value = false

        }, {
            showProgressbar.value = true

            val response = apiService.favouriteUnFavouriteCarer(
                request
            )
            showProgressbar.value = false
            if (response.status) {
                if (response.data != null) {
                    mFavouriteCarerActionResponse.value =
                        ApiStatusReponse.success(response)
                }
            } else {
                mFavouriteCarerActionResponse.value =
                    ApiStatusReponse.error(response)
            }

        })
    }

    val filterString = MutableLiveData<String>()
    private val job = MutableLiveData<Int>()

    fun setSearchAPI(newFilterString: String = "") {
        filterString.value = newFilterString
    }

    /**
     * In search mode the value is always reassigned and true returned, even if unchanged.
     * Otherwise an unchanged value returns false and skips the assignment. For example, with "ann"
     * set, ("ann") returns false while ("ann", true) returns true and writes "ann" again.
     */
    fun showFilteredCarer(newFilterString: String = "", isFromSearch: Boolean = false) : Boolean {
        if (isFromSearch) {
            filterString.value = newFilterString
            return true
        } else {
            if (filterString.value == newFilterString) {
                return false
            }

            filterString.value = newFilterString
            return true
        }
    }

    private val carerResult: CombinedLiveData<String, LatLng, Listing<FavouriteCarerResponse.Carer>>

    val carer: LiveData<PagedList<FavouriteCarerResponse.Carer>>
    val networkState: LiveData<NetworkState>
    val noData: LiveData<Boolean>
    val refreshState: LiveData<NetworkState>


    private val mLocation = MutableLiveData<LatLng>()


    /**
     * Location counterpart of the string overload, with the same unchanged-value check. LatLng
     * compares by coordinates, so an equal new instance returns false. The default argument is the
     * Constants coordinates.
     */
    fun showFilteredCarer(
        newFilterString: LatLng = LatLng(
            Constants.LATITUDE,
            Constants.LONGITUDE
        )
    ) : Boolean {
        if (mLocation.value == newFilterString) {
            return false
        }

        mLocation.value = newFilterString
        return true
    }

    fun setJobTypeAPI(jobType: Int) {
        job.value = jobType
    }


    init {

        // The empty string and the Constants coordinates are passed alongside the two sources, and
        // each combined pair is turned into a Listing by getCarerList.
        carerResult =
            CombinedLiveData(filterString, mLocation, "", LatLng(
                Constants.LATITUDE,
                Constants.LONGITUDE
            )) { string, latLng ->
                getCarerList(string, latLng)
            }

        // switchMap moves observers to the newest Listing's LiveData, so results from a replaced
        // data source stop reaching the UI.
        carer = Transformations.switchMap(carerResult) { it.pagedList }
        networkState = Transformations.switchMap(carerResult) { it.networkState }
        noData = Transformations.switchMap(carerResult) { it.noDataAvailable }
        refreshState = Transformations.switchMap(carerResult) { it.refreshState }

    }



    /**
     * Each call creates a new data source factory bound to this location and search key. Loads
     * start with a hint of 2 items, then pages of 10, prefetching when 2 items from the end, with
     * no placeholders.
     */
    private fun getCarerList(searchKey: String, location: LatLng, pageSize: Int = 10): Listing<FavouriteCarerResponse.Carer> {

        val sourceFactory = FavouriteCarerDataSourceFactory(viewModelScope, apiService, location,searchKey)

        val config = PagedList.Config.Builder()
            .setInitialLoadSizeHint(2)
            .setPrefetchDistance(2)
            .setEnablePlaceholders(false)
            .setPageSize(pageSize)
            .build()

        val livePagedList = LivePagedListBuilder(sourceFactory, config).build()

        // Follows initialLoad of whichever data source the factory currently exposes, so it keeps
        // working after invalidate creates a new source.
        val refreshState = Transformations.switchMap(sourceFactory.carerAsPagedLiveData) {
            it.initialLoad
        }

        // retry and refresh read carerAsPagedLiveData.value when invoked; if it is still null they
        // do nothing.
        return Listing(
            pagedList = livePagedList,
            networkState = Transformations.switchMap(sourceFactory.carerAsPagedLiveData, {
                it.networkState
            }),
            noDataAvailable = Transformations.switchMap(sourceFactory.carerAsPagedLiveData, {
                it.noDataAvailable
            }),
            retry = {
                sourceFactory.carerAsPagedLiveData.value?.retryAllFailed()
            },
            refresh = {
                sourceFactory.carerAsPagedLiveData.value?.invalidate()
            },
            refreshState = refreshState
        )
    }

    /**
     * Does nothing if carerResult has not produced a Listing yet.
     */
    fun retry() {
        carerResult.value?.retry?.invoke()
    }


    fun refresh() {
        carerResult.value?.refresh?.invoke()
    }


    /**
     * Fire-and-forget; the result arrives only through mCarerResponse.
     */
    fun getCarerTotalCount(location: LatLng) {

        viewModelScope.launch {
            getCarersCount(location)
        }

    }


    /**
     * The request is built twice with the same fields, once for the error log and once for the
     * call. userId is read from SharedPref with a default of 0, and offset is fixed at 0, so only
     * the first page is asked for.
     */
    private suspend fun getCarersCount(location: LatLng) {



        safeApiCall({

            // Log for Network and Exception that occurs on safeApiCall.
            errorLogFromSafeAPIException(
                MyFavouriteCarerRequest().apply {
                    userId = SharedPref.read("useridkey", 0)
                    offset = 0
                    this.longitude = location.longitude
                    this.latitude = location.latitude

                }.toString(),
                "POST",
                "api/custom/client_favourite_carers_list?_format=json",
                "favouriteCarerList",
                it
            )

            showProgressbar.value = false
            mCarerResponse.value = null

        }, {
            showProgressbar.value = true

            val response = apiService.favouriteCarerList(
                MyFavouriteCarerRequest().apply {
                    userId = SharedPref.read("useridkey", 0)
                    offset = 0
                    this.longitude = location.longitude
                    this.latitude = location.latitude

                }
            )
            showProgressbar.value = false
            // Unlike the action call, success is posted even when response.data is null.
            if (response.status) {
                mCarerResponse.value = ApiStatusReponse.success(response)
            } else {
                mCarerResponse.value = ApiStatusReponse.error(response)
            }

        })
    }

}
