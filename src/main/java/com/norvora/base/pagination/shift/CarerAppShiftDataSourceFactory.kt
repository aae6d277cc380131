/*
 * Builds a new carer-app shift page source each time create() is called. Every source gets the
 * same scope, API client, search text, agreement id and filter. Each new source is published
 * through a LiveData, so observers can reach its load state and its retry method.
 */
package com.norvora.base.pagination.shift

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.requests.CarerAdditionalFilter
import com.norvora.base.networking.responses.CarerAppShiftListResponse

import kotlinx.coroutines.CoroutineScope

class CarerAppShiftDataSourceFactory(
    private val coroutineScope: CoroutineScope,
    val norvoraAPI: NorvoraAPI,
    private val searchKey : String,
    val agreementId: Int,
    private val shiftStatus: CarerAdditionalFilter
) :
    DataSource.Factory<Int, CarerAppShiftListResponse.Shifts>() {
    /**
     * Holds the most recently created source. Observers use it to reach that source's state
     * LiveData and retryAllFailed.
     */
    val shiftAsPagedLiveData = MutableLiveData<CarerAppShiftPagedKeyDataSource>()

    override fun create(): DataSource<Int, CarerAppShiftListResponse.Shifts> {
        val source =
            CarerAppShiftPagedKeyDataSource(
                coroutineScope,
                norvoraAPI,
                searchKey,
                agreementId,
                shiftStatus
            )
        // postValue can be called from any thread, so observers receive the new source
        // asynchronously, after create() has returned.
        shiftAsPagedLiveData.postValue(source)
        return source
    }


}
