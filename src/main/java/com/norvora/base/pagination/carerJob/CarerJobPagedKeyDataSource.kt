/*
 * Pages posted carer jobs from the job list API for the Android Paging library, keyed by an
 * integer page offset. loadInitial asks for page 0 and loadAfter asks for the key it is given.
 * Both build the same request from the stored user id, the location, the job type, the postcode
 * and optional JSON filters. The next key becomes -1 once the server reports the last row.
 * Progress goes out through LiveData fields, and a failed load leaves a lambda in retry so that
 * retryAllFailed can run it again.
 */
package com.norvora.base.pagination.carerJob

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.requests.CarerJobListRequest
import com.norvora.base.networking.responses.CarerAppGetconfigResponse
import com.norvora.base.networking.responses.CarerJobsPostedListResponse
import com.norvora.base.pagination.NetworkState
import com.norvora.base.utils.Constants
import com.norvora.base.utils.SharedPref
import com.norvora.base.utils.Utils
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CarerJobPagedKeyDataSource(private val coroutineContext: CoroutineScope,
                                 val norvoraAPI: NorvoraAPI,
                                 private val jobType1: Int,
                                 private val location :LatLng) : PageKeyedDataSource<Int, CarerJobsPostedListResponse.JobsPosted>() {
    /**
     * Holds the call of the most recent failed load, which captures its own params and callback.
     * It is set when data is null or an exception is caught, except during maintenance, and
     * cleared on success.
     */
    private var retry: (() -> Any)? = null
    val networkState: MutableLiveData<NetworkState> = MutableLiveData()
    /**
     * Covers the first page only. loadInitial posts LOADING and LOADED here but not to
     * networkState, which receives only its errors.
     */
    val initialLoad: MutableLiveData<NetworkState> = MutableLiveData()
    /**
     * Set to true only when the first page comes back with zero jobs, and to false when it has
     * any.
     */
    val noDataAvailable = MutableLiveData<Boolean>()
    var gson = Gson()
    /**
     * Read once when the source is built, with 0 used when no id is stored.
     */
    private val _userId: Int = SharedPref.read("useridkey", 0)
    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, CarerJobsPostedListResponse.JobsPosted>
    ) {
        // Page 0 is sent as the request offset and also passed as the previous key, though
        // loadBefore never loads backwards.
        val currentPage = 0
        coroutineContext.launch {
            try {
                initialLoad.postValue(NetworkState.LOADING)
                val req = CarerJobListRequest()
                req.userId = _userId
                req.offset = currentPage
                req.longitude = location.longitude
                req.latitude = location.latitude
                req.jobtype = jobType1
                req.search_job = Constants.POSTCODE
                // A null or blank filter string leaves additional_filters unset. Malformed JSON
                // throws here and is handled by the catch below.
                if(!Constants.carer_filter_data.isNullOrBlank()) {
                    req.additional_filters =
                        gson.fromJson(Constants.carer_filter_data,
                            object : TypeToken<List<CarerAppGetconfigResponse.JobFilter>>() {}.type)
                }
                val response = norvoraAPI.carerJobList(req)
                val data = response.data
                if(data!=null) {
                    retry = null
                    // -1 marks that there is no further page
                    val nextPage = when (data.isLastRow) {
                        true -> -1
                        else -> currentPage + 1
                    }
                    initialLoad.postValue(NetworkState.LOADED)
                    if(data.jobList.isNotEmpty()) {
                        noDataAvailable.postValue(false)
                        callback.onResult(data.jobList,
                            currentPage, nextPage)
                    }
                    else {
                        // Lets observers show an empty state for the list.
                        noDataAvailable.postValue(true)
                    }
                    // Null text or value fields become empty strings. The nesting is the active
                    // count, then the hourly, live and net texts, then the hourly value and net
                    // value paired with the live value and net value.
                    Utils.jobCount.value=Pair(data.active_job_count,
                        Pair(Triple(data.average_hourly_rate_text ?:"",
                            data.average_live_rate_text ?:"",
                            data.net_figure_text?:""
                        ),
                            Pair(
                                Pair(data.average_hourly_rate_value ?:"",
                                    data.average_hourly_net_rate_value ?:""),
                                Pair(
                                    data.average_live_rate_value?:"",
                                    data.average_live_net_rate_value?:"")
                            )))
                } else {
                    // Re-running this lambda requests page 0 again and delivers to the same
                    // callback.
                    retry = { loadInitial(params, callback) }
                    val error = NetworkState.error("unknown err")
                    networkState.postValue(error)
                    initialLoad.postValue(error)
                }
            }catch(e: Exception){
                // When Utils.isUnderMaintenance returns true, no error is posted and retry stays
                // unchanged, so retryAllFailed does not replay this load.
                if(!Utils.isUnderMaintenance(e)){
                    retry = { loadInitial(params, callback) }
                    val error = NetworkState.error(e.message?:"unknown err")
                    networkState.postValue(error)
                    initialLoad.postValue(error)
                }
            }
        }
    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, CarerJobsPostedListResponse.JobsPosted>
    ) {

        // The key is the nextPage from the previous result, so offsets step by one page, for
        // example 1 and then 2.
        val currentPage = params.key
        coroutineContext.launch {
            // A key of -1 makes no request and calls no callback. It only posts LOADED so the
            // footer stops loading.
            if (currentPage != -1) {
                try {
                    networkState.postValue(NetworkState.LOADING)
                    val req = CarerJobListRequest()
                    req.userId = _userId
                    req.offset = currentPage
                    req.longitude = location.longitude
                    req.latitude = location.latitude
                    req.jobtype = jobType1
                    req.search_job = Constants.POSTCODE
                    // Filters are re-read on every page, so a change to
                    // Constants.carer_filter_data between pages applies to the next request.
                    if(!Constants.carer_filter_data.isNullOrBlank()) {
                        req.additional_filters =
                            gson.fromJson(Constants.carer_filter_data,
                                object : TypeToken<List<CarerAppGetconfigResponse.JobFilter>>() {}.type)
                    }
                    val response = norvoraAPI.carerJobList(req)
                    val data = response.data
                    if(data!=null) {
                        retry = null
                        // -1 marks that there is no further page
                        val nextPage = when (data.isLastRow) {
                            true -> -1
                            else -> currentPage + 1
                        }
                        callback.onResult(data.jobList, nextPage)
                        // Every appended page overwrites the summary figures again with this
                        // response's values.
                        Utils.jobCount.value=Pair(data.active_job_count,
                            Pair(Triple(data.average_hourly_rate_text ?:"",
                                data.average_live_rate_text ?:"",
                                data.net_figure_text?:""
                            ),
                                Pair(
                                    Pair(data.average_hourly_rate_value ?:"",
                                        data.average_hourly_net_rate_value ?:""),
                                    Pair(
                                        data.average_live_rate_value?:"",
                                        data.average_live_net_rate_value?:""))))
                        networkState.postValue(NetworkState.LOADED)
                    } else {
                        // The lambda keeps this page's params, so a retry requests the same
                        // offset.
                        retry = { loadAfter(params, callback) }
                        networkState.postValue(NetworkState.error("unknown err"))
                    }
                }catch(e: Exception){
                    if(!Utils.isUnderMaintenance(e)){
                        retry = { loadAfter(params, callback) }
                        networkState.postValue(NetworkState.error(e.message?:"unknown err"))
                    }
                }
            } else {
                networkState.postValue(NetworkState.LOADED)
            }
        }
    }

    /**
     * Left empty because paging only appends forward from page 0.
     */
    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, CarerJobsPostedListResponse.JobsPosted>
    ) {
    }

    fun retryAllFailed() {
        // Clearing retry before launching means a second call does nothing until a new failure
        // sets retry again. The replayed load launches its own coroutine inside this one.
        val prevRetry = retry
        retry = null
        prevRetry?.let {
            coroutineContext.launch {
                it.invoke()
            }
        }
    }
}
