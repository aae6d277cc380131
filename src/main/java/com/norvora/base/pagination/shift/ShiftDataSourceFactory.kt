/*
 * Builds a new shift page source each time create() is called, using the non-carer shift response
 * and AdditionalFilter types. Every source gets the same scope, API client, search text, agreement
 * id and filter. Each new source is published through a LiveData so observers can reach its state.
 */
package com.norvora.base.pagination.shift

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.requests.AdditionalFilter
import com.norvora.base.networking.responses.ShiftsCarersListResponse

import kotlinx.coroutines.CoroutineScope

class ShiftDataSourceFactory(
    private val coroutineScope: CoroutineScope,
    val norvoraAPI: NorvoraAPI,
    private val searchKey : String,
    val agreementId: Int,
    private val shiftStatus: AdditionalFilter
) :
    DataSource.Factory<Int, ShiftsCarersListResponse.Shifts>() {
    /**
     * Holds the most recently created source, so observers can reach its state and its retry
     * method.
     */
    val shiftAsPagedLiveData = MutableLiveData<ShiftPagedKeyDataSource>()

    override fun create(): DataSource<Int, ShiftsCarersListResponse.Shifts> {
        val source =
            ShiftPagedKeyDataSource(
                coroutineScope,
                norvoraAPI,
                searchKey,
                agreementId,
                shiftStatus
            )
        // postValue works from any thread, so observers get the source after create() returns.
        shiftAsPagedLiveData.postValue(source)
        return source
    }


}
