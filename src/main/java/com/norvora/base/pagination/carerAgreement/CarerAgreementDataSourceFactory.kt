/*
 * Builds a new page-keyed carer agreement source each time paging asks for one, and publishes that
 * instance through LiveData so observers can reach its load state and retry.
 */
package com.norvora.base.pagination.carerAgreement

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.responses.CarerAgreementsListResponse

import kotlinx.coroutines.CoroutineScope

class CarerAgreementDataSourceFactory(
    private val coroutineScope: CoroutineScope,
    val norvoraAPI: NorvoraAPI,
    private val searchKey: String
) : DataSource.Factory<Int, CarerAgreementsListResponse.Agreements>() {
    val carerAgreementAsPagedLiveData = MutableLiveData<CarerAgreementPagedKeyDataSource>()
    override fun create(): DataSource<Int, CarerAgreementsListResponse.Agreements> {
        val carerAgreementPagedListDataSource =
            CarerAgreementPagedKeyDataSource(coroutineScope, norvoraAPI, searchKey)
        // postValue delivers on the main thread later, so observers see the new source only after
        // create has already returned it.
        carerAgreementAsPagedLiveData.postValue(carerAgreementPagedListDataSource)
        return carerAgreementPagedListDataSource
    }

}
