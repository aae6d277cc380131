/*
 * Holds the state for a carer-finding screen: a paged carer list driven by a job type and a
 * location, plus several single POST actions whose results are published as LiveData. Each action
 * launches a coroutine on viewModelScope and runs the request through safeApiCall. The progress
 * bar is shown around the request, and the result is posted as an ApiStatusReponse success or
 * error, or as null when the call throws. Whenever job or mLocation changes, CombinedLiveData
 * passes both values to getCarerList, which builds a fresh Listing. The public carer,
 * networkState, noData and refreshState streams then switch to that Listing's LiveData, and retry
 * and refresh act on whichever Listing is current.
 */
package com.norvora.ui.viewModels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.paging.PagedList.Config.Builder
import com.norvora.base.networking.requests.AuthorityStatusUpdateRequest
import com.norvora.base.networking.requests.FavouriteCarerActionRequest
import com.norvora.base.networking.requests.FetchActiveJobsRequest
import com.norvora.base.networking.requests.FindCarersListRequest
import com.norvora.base.networking.requests.InviteCarerForJobRequest
import com.norvora.base.networking.requests.SetPreferredRateRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.CarerResponse
import com.norvora.base.networking.responses.CarerResponse.AdvertisedRate
import com.norvora.base.networking.responses.CarerResponse.Authority
import com.norvora.base.networking.responses.CarerResponse.Carer
import com.norvora.base.networking.responses.CommonMessageResponse
import com.norvora.base.networking.responses.FetchActiveJobsResponse
import com.norvora.base.pagination.Listing
import com.norvora.base.pagination.NetworkState
import com.norvora.base.pagination.carer.CarerDataSourceFactory
import com.norvora.base.pagination.carer.CarerPagedKeyDataSource
import com.norvora.base.utils.CombinedLiveData
import com.norvora.base.utils.Constants
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.launch

class CarerViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Written only by getCarersCount. It holds success or error depending on response.status, and
     * null when the request threw.
     */
    var mCarerResponse = MutableLiveData<ApiStatusReponse<CarerResponse?>?>()
    /**
     * Selected job type, one of the two inputs to carerResult. It is written only through
     * setJobTypeAPI, and 1 is the value handed to CombinedLiveData alongside it.
     */
    private val job = MutableLiveData<Int>()
    /**
     * Search location, the other input to carerResult. It is written only through
     * showFilteredCarer, so repeated identical locations are filtered out before they reach the
     * list.
     */
    private val mLocation = MutableLiveData<LatLng>()

    /**
     * This field, mAdvertisedRate and authority are never assigned in this class. They are handed
     * to every CarerDataSourceFactory built by getCarerList, so the paging layer and observers of
     * this view model share the same instances.
     */
    var mIsConsentGiven = MutableLiveData<Boolean>()
    var mAdvertisedRate = MutableLiveData<AdvertisedRate>()
    var authority = MutableLiveData<Authority>()

    /**
     * Unlike the other response fields, this one is not updated on a successful status whose data
     * is null; see doFavouriteCarerAction.
     */
    var mFavouriteCarerActionResponse = MutableLiveData<ApiStatusReponse<CommonMessageResponse?>?>()
    var mUpdateStatusResponse = MutableLiveData<ApiStatusReponse<CommonMessageResponse?>?>()
    var mChangeAdvertisedRateResponse =
        MutableLiveData<ApiStatusReponse<CommonMessageResponse?>?>()
    var mFetchActiveJobsResponse =
        MutableLiveData<ApiStatusReponse<FetchActiveJobsResponse?>?>()

    var mOnInvitationSentResponse = MutableLiveData<ApiStatusReponse<CommonMessageResponse?>?>()

    /**
     * The outer launch only calls doInviteCarerForSelectedJobs, which starts its own child
     * coroutine, so this returns before the request has run.
     */
    fun inviteCarerForSelectedJobs(request: InviteCarerForJobRequest) {
        viewModelScope.launch {
            doInviteCarerForSelectedJobs(request)
        }
    }

    /**
     * Observers of mOnInvitationSentResponse see one of three cases: success when response.status
     * is true, error when it is false, and null when safeApiCall caught an exception. In the
     * exception case the progress bar is also hidden.
     */
    private fun doInviteCarerForSelectedJobs(request: InviteCarerForJobRequest) {
        viewModelScope.launch {
            safeApiCall(
                viewModel = this@CarerViewModel,
                catchBlock = { ex ->
                    errorLogFromSafeAPIException(
                        request.toString(),
                        "POST",
                        "api/custom/invite/carer/for/job?_format=json",
                        "inviteCarerForSelectedJobs",
                        ex
                    )
                    mOnInvitationSentResponse.value = null
                    showProgressbar.value = (false)
                },
                apiCallBlock = {
                    showProgressbar.value = (true)
                    val response = apiService.inviteCarerForSelectedJobs(request)
                    showProgressbar.value = (false)
                    if (response.status) {
                        mOnInvitationSentResponse.value =
                            (ApiStatusReponse.success(response))
                    } else {
                        mOnInvitationSentResponse.value =
                            (ApiStatusReponse.error(response))
                    }
                }
            )
        }
    }

    /**
     * Same pattern as inviteCarerForSelectedJobs: the outer coroutine only starts the one in
     * doFetchAllActiveJobs.
     */
    fun getAllActiveJobs(request: FetchActiveJobsRequest) {
        viewModelScope.launch {
            doFetchAllActiveJobs(request)
        }
    }

    /**
     * Publishes the active-jobs result to mFetchActiveJobsResponse, using the same success, error
     * or null convention as the other actions.
     */
    private fun doFetchAllActiveJobs(request: FetchActiveJobsRequest) {
        viewModelScope.launch {
            safeApiCall(
                viewModel = this@CarerViewModel,
                catchBlock = { ex ->
                    errorLogFromSafeAPIException(
                        request.toString(),
                        "POST",
                        "api/custom/get/active/job?_format=json",
                        "getAllActiveJobs",
                        ex
                    )
                    mFetchActiveJobsResponse.value = null
                    showProgressbar.value = (false)
                },
                apiCallBlock = {
                    showProgressbar.value = (true)
                    val response = apiService.getAllActiveJobs(request)
                    showProgressbar.value = (false)
                    if (response.status) {
                        mFetchActiveJobsResponse.value =
                            (ApiStatusReponse.success(response))
                    } else {
                        mFetchActiveJobsResponse.value =
                            (ApiStatusReponse.error(response))
                    }
                }
            )
        }
    }

    /**
     * Starts the preferred-rate update. The result appears later in mChangeAdvertisedRateResponse,
     * not as a return value.
     */
    fun setNewAdvertisedRate(request: SetPreferredRateRequest) {
        viewModelScope.launch {
            doSetNewAdvertisedRate(request)
        }
    }

    /**
     * Sends the rate change through apiService.changeAdvertisedRate. It does not write
     * mAdvertisedRate, so that field keeps whatever value it already had.
     */
    private fun doSetNewAdvertisedRate(request: SetPreferredRateRequest) {
        viewModelScope.launch {
            safeApiCall(
                viewModel = this@CarerViewModel,
                catchBlock = { ex ->
                    errorLogFromSafeAPIException(
                        request.toString(),
                        "POST",
                        "api/custom/set/preferred/rate?_format=json",
                        "changeAdvertisedRate",
                        ex
                    )
                    mChangeAdvertisedRateResponse.value = null
                    showProgressbar.value = (false)
                },
                apiCallBlock = {
                    showProgressbar.value = (true)
                    val response = apiService.changeAdvertisedRate(request)
                    showProgressbar.value = (false)
                    if (response.status) {
                        mChangeAdvertisedRateResponse.value =
                            (ApiStatusReponse.success(response))
                    } else {
                        mChangeAdvertisedRateResponse.value =
                            (ApiStatusReponse.error(response))
                    }
                }
            )
        }
    }

    /**
     * Unlike the other wrappers, this calls a suspend function directly, so the request runs
     * inside this single coroutine.
     */
    fun getFavouriteCarerAction(request: FavouriteCarerActionRequest) {
        viewModelScope.launch {
            doFavouriteCarerAction(request)
        }
    }

    /**
     * Performs the accept or reject request inline rather than through a private helper. The
     * result is published to mUpdateStatusResponse using the same three-way convention.
     */
    fun updateAction(request: AuthorityStatusUpdateRequest) {
        viewModelScope.launch {
            safeApiCall(
                viewModel = this@CarerViewModel,
                catchBlock = { ex ->
                    errorLogFromSafeAPIException(
                        request.toString(),
                        "POST",
                        "api/custom/authority/client/accept-reject-action?_format=json",
                        "authorityUpdateStatus",
                        ex
                    )
                    mUpdateStatusResponse.value = null
                    showProgressbar.value = (false)
                },
                apiCallBlock = {
                    showProgressbar.value = (true)
                    val response = apiService.authorityUpdateStatus(request)
                    showProgressbar.value = (false)
                    if (response.status) {
                        mUpdateStatusResponse.value =
                            (ApiStatusReponse.success(response))
                    } else {
                        mUpdateStatusResponse.value =
                            (ApiStatusReponse.error(response))
                    }
                }
            )
        }
    }

    /**
     * Suspends the caller's coroutine for the whole request. The progress bar is switched on right
     * before the API call and off as soon as it returns.
     */
    private suspend fun doFavouriteCarerAction(request: FavouriteCarerActionRequest) {
        safeApiCall(
            viewModel = this@CarerViewModel,
            catchBlock = { ex ->
                errorLogFromSafeAPIException(
                    request.toString(),
                    "POST",
                    "api/custom/client_favourite_carers_actions?_format=json",
                    "favouriteUnFavouriteCarer",
                    ex
                )
                mFavouriteCarerActionResponse.value = null
                showProgressbar.value = (false)
            },
            apiCallBlock = {
                showProgressbar.value = (true)
                val response = apiService.favouriteUnFavouriteCarer(request)
                showProgressbar.value = (false)
                if (response.status) {
                    // When the status is true but data is null, the LiveData keeps its previous
                    // value, so observers are not notified at all.
                    if (response.data != null) {
                        mFavouriteCarerActionResponse.value =
                            (ApiStatusReponse.success(response))
                    }
                } else {
                    mFavouriteCarerActionResponse.value =
                        (ApiStatusReponse.error(response))
                }
            }
        )
    }

    /**
     * Recomputes a new Listing from getCarerList whenever job or mLocation is set. Each
     * recomputation builds a new data source factory and paged list, so switching job type starts
     * the list again from its first page.
     */
    private val carerResult: CombinedLiveData<Int, LatLng, Listing<Carer>> =
        CombinedLiveData(
            job,
            mLocation,
            1,
            LatLng(Constants.LATITUDE, Constants.LONGITUDE)
        ) { type: Int, latLngs: LatLng ->
            getCarerList(type, latLngs)
        }

    /**
     * Each of these four streams follows the newest Listing, because switchMap drops the previous
     * Listing's source when carerResult emits.
     */
    val carer: LiveData<PagedList<CarerResponse.Carer>>

    val networkState: LiveData<NetworkState>
    val noData: LiveData<Boolean>

    val refreshState: LiveData<NetworkState>

    init {

        // Observing carer is what makes carerResult active. Until something observes it, retry and
        // refresh find no Listing and do nothing.
        carer = Transformations.switchMap(carerResult) {
                    result: Listing<Carer> -> result.pagedList }


        networkState = Transformations.switchMap(carerResult) { result: Listing<Carer> ->
            result.networkState
        }
        noData = Transformations.switchMap(carerResult) { result: Listing<Carer> ->
            result.noDataAvailable
        }
        refreshState = Transformations.switchMap(carerResult) { result: Listing<Carer> ->
            result.refreshState
        }
    }

    /**
     * Returns true only when the location actually changed and a new list will be built. For
     * example, calling it twice with the same coordinates returns true and then false. LatLng
     * compares by latitude and longitude values, so an equal new instance counts as unchanged.
     */
    fun showFilteredCarer(
        newFilterString: LatLng = LatLng(Constants.LATITUDE, Constants.LONGITUDE)
    ): Boolean {
        if (mLocation.value == newFilterString) {
            return false
        }
        mLocation.value = (newFilterString)
        return true
    }

    /**
     * Assigning a MutableLiveData value notifies observers even when the value is the same. Unlike
     * showFilteredCarer, this therefore does not filter out repeated job types.
     */
    fun setJobTypeAPI(jobType: Int) {
        job.value = (jobType)
    }

    /**
     * Builds one complete paging pipeline for a single job type and location. The factory receives
     * viewModelScope and apiService, so its loads are cancelled when the view model is cleared.
     */
    private fun getCarerList(
        jobType: Int,
        location: LatLng,
        pageSize: Int = 10
    ): Listing<Carer> {
        val carerDataSourceFactory =
            CarerDataSourceFactory(viewModelScope, apiService,jobType,location,
                authority,mIsConsentGiven,mAdvertisedRate)
        // With the default pageSize of 10, the first load asks for 10 items and later pages also
        // hold 10. The next page is requested when the user is within 2 items of the end, and no
        // null placeholders are shown for unloaded rows.
        val config = Builder()
            .setInitialLoadSizeHint(pageSize)
            .setPrefetchDistance(2)
            .setEnablePlaceholders(false)
            .setPageSize(pageSize)
            .build()

        // All three derived streams switch on carerAsPagedLiveData, so after an invalidate they
        // follow the replacement data source rather than the old one.
        val initialLoad =  Transformations.switchMap(
            carerDataSourceFactory.carerAsPagedLiveData,
            CarerPagedKeyDataSource::initialLoad)
        val carerLivePagedList: LiveData<PagedList<Carer>> =
            LivePagedListBuilder(carerDataSourceFactory, config).build()
        val networkState =  Transformations.switchMap(carerDataSourceFactory.carerAsPagedLiveData,
            CarerPagedKeyDataSource::networkState)
        val noData =  Transformations.switchMap(carerDataSourceFactory.carerAsPagedLiveData,
            CarerPagedKeyDataSource::noDataAvailable)
        // The retry and refresh lambdas read the factory's current data source at the moment they
        // are called, not when the Listing was built.
        return Listing<Carer>(
            carerLivePagedList,
            networkState,
            initialLoad,
            {
                // The value is null until the paged list has created its first data source. In
                // that case retry does nothing.
                val carerPagedKeyDataSource: CarerPagedKeyDataSource? = carerDataSourceFactory.carerAsPagedLiveData.value as CarerPagedKeyDataSource?
                if (carerPagedKeyDataSource != null) {
                    carerPagedKeyDataSource.retryAllFailed()
                }
            },
            {
                val carerPagedKeyDataSource: CarerPagedKeyDataSource? = carerDataSourceFactory.carerAsPagedLiveData.value as CarerPagedKeyDataSource?
                if (carerPagedKeyDataSource != null) {
                    // Invalidating makes LivePagedListBuilder ask the factory for a new data
                    // source, which reloads the list from the start.
                    carerPagedKeyDataSource.invalidate()
                }
            },
            noData)

    }

    /**
     * The local name shadows the property. It is null when carerResult has not produced a Listing
     * yet, and the call is then skipped.
     */
    fun retry() {
        val carerResult = carerResult.value
        carerResult?.retry?.invoke()

    }
    fun refresh() {
        val carerResult = carerResult.value
        carerResult?.refresh?.invoke()
    }

    fun getCarerTotalCount(jobType: Int, location: LatLng) {
        viewModelScope.launch {
            getCarersCount(jobType, location)
        }
    }
    /**
     * Makes a standalone request for the first page (offset 0) and publishes it to mCarerResponse.
     * This is separate from the paged list, and the user id comes from SharedPref, defaulting to
     * 0. The catch block builds an identical request only so that it can be logged.
     */
    private suspend fun getCarersCount(jobType: Int, location: LatLng) {

        safeApiCall(
                viewModel = this@CarerViewModel,
                catchBlock = { ex ->
                    val carerRequest = FindCarersListRequest()
                    carerRequest.userId = SharedPref.read("useridkey", 0)
                    carerRequest.offset = 0
                    carerRequest.longitude = location.longitude
                    carerRequest.latitude = location.latitude
                    carerRequest.jobtype = jobType
                    errorLogFromSafeAPIException(
                        carerRequest.toString(),
                        "POST",
                        "api/custom/carerlist_v2?_format=json",
                        "carerList",
                        ex
                    )
                    showProgressbar.value = (false)
                    mCarerResponse.value = null
                },
                apiCallBlock = {
                    showProgressbar.value = (true)
                    val carerRequest = FindCarersListRequest()
                    carerRequest.userId = SharedPref.read("useridkey", 0)
                    carerRequest.offset = 0
                    carerRequest.longitude = location.longitude
                    carerRequest.latitude = location.latitude
                    carerRequest.jobtype = jobType
                    val response = apiService.carerList(carerRequest)
                    showProgressbar.value = (false)
                    if (response.status) {
                        // Stores the whole response. The caller reads the count from it, since
                        // this method returns nothing.
                        mCarerResponse.value = (ApiStatusReponse.success(response))
                    } else {
                        mCarerResponse.value = (ApiStatusReponse.error(response))
                    }
                }
            )
    }

}
