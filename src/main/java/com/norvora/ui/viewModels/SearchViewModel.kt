package com.norvora.ui.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData

import com.norvora.base.NorvoraApp
import com.norvora.base.networking.requests.CarerSearchAddressRequest
import com.norvora.base.networking.responses.ApiStatusReponse
import com.norvora.base.networking.responses.CarerSearchAddressListType1Response
import com.norvora.base.utils.errorLogFromSafeAPIException
import com.norvora.base.utils.safeApiCall

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.mapLatest

class SearchViewModel(
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseViewModel(NorvoraApp.INSTANCE) {

    companion object {
        /**
         * Inputs shorter than this are answered locally and never sent.
         */
        const val MIN_QUERY_LENGTH = 3

        // Time the user input has to stay unchanged before a search query is sent.
        const val SEARCH_DELAY_MS = 500L
    }

    /**
     * Latest response of the address search request
     */
    var mSearchAddress1Response = MutableLiveData<ApiStatusReponse<CarerSearchAddressListType1Response>>()

    /**
     * User input. The channel is conflated, so only the latest input is kept
     */
    internal val queryChannel = BroadcastChannel<String>(Channel.CONFLATED)

    /**
     * Search query result, pushed to listeners.
     *
     * It goes through the following steps:
     * 1. Gets the user input from the UI
     * 2. Postpones further execution for SEARCH_DELAY_MS milliseconds so that the user input
     *    could change even more
     * 3. Answers input shorter than MIN_QUERY_LENGTH symbols with an empty query result
     * 4. Queries the back end, waits for the answer
     * 5. Emit a SearchResult entity to the UI, notifying it about the result
     */
    internal val internalSearchResult: Flow<SearchResult> = queryChannel.asFlow()
        // Only do the actual search after the input has been stable for SEARCH_DELAY_MS.
        .debounce(SEARCH_DELAY_MS)
        .mapLatest { input ->
            try {
                if (input.length < MIN_QUERY_LENGTH) {
                    // Empty input yields Less3CharsEmptyQuery, while one or two characters (e.g.
                    // "ab") yield EmptyQuery; neither reaches the back end.
                    return@mapLatest if (input.isNotEmpty()) EmptyQuery else Less3CharsEmptyQuery
                }

                // The dispatcher comes from the constructor, so the Factory can supply a different
                // one.
                val result = withContext(ioDispatcher) {
                    val request = CarerSearchAddressRequest()
                    request.input = input
                    request.step = 1
                    request.id = ""

                    doSearch1(request)
                }

                // A null from doSearch1 throws at the !! below and is reported as ErrorResult by
                // the catch.
                println("Search result: ${result?.numOfIds} hits")

                // Return the results if there are any hits, else an empty result
                if (result!!.numOfIds > 0) ValidResult(result) else EmptyResult
            } catch (t: Throwable) {
                // Rethrown so mapLatest can cancel a superseded search when newer input arrives;
                // catching it would emit ErrorResult for every abandoned query.
                if (t is CancellationException) {
                    println("Search was cancelled!")
                    throw t
                }
                // Other failures become ErrorResult and the flow keeps collecting later input.
                ErrorResult(t)
            }
        }
        .catch { emit(TerminalError) }

    /**
     * Search query result as LiveData for the UI
     */
    val searchResult = internalSearchResult.asLiveData()

    class Factory(
        private val dispatcher: CoroutineDispatcher
    ) : ViewModelProvider.NewInstanceFactory() {

        // Always builds a SearchViewModel regardless of modelClass, hence the unchecked cast.
        override fun<T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return SearchViewModel(dispatcher) as T
        }
    }

    /**
     * Returns the ids of the latest response, or null when the call failed or the response carries
     * no data.
     */
    suspend fun doSearch1(request: CarerSearchAddressRequest): CarerSearchAddressListType1Response.CarerAddress? {
        var result: CarerSearchAddressListType1Response.CarerAddress? = null
        safeApiCall(
            this,
            {
                errorLogFromSafeAPIException(
                    request.toString(),
                    "POST",
                    "api/custom/search_address_api?_format=json",
                    "clientSearchAddress1",
                    it
                )
                // Clearing the response makes doSearch1 return null instead of an earlier search's
                // data.
                showProgressbar.value = false
                mSearchAddress1Response.value = null
            }
        ) {
            showProgressbar.value = true
            val response = apiService.clientSearchAddress1(request)
            showProgressbar.value = false
            if (response.status) {
                mSearchAddress1Response.value = ApiStatusReponse.success(response)
            } else {
                mSearchAddress1Response.value = ApiStatusReponse.error(response)
            }
        }.join()

        if (mSearchAddress1Response.value != null) {
            val data = mSearchAddress1Response.value?.data?.data
            if (data != null) {
                result = data.ids
            }
        }

        return result
    }
}
