/*
 * Builds the data sources that page the agreements list for one search key, and publishes each new
 * source so the list's owner can reach the current one.
 */
package com.norvora.base.pagination.agreement

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.responses.AgreementsCarersListResponse

import kotlinx.coroutines.CoroutineScope

class AgreementDataSourceFactory(
    private val coroutineScope: CoroutineScope,
    val norvoraAPI: NorvoraAPI,
    private val searchKey: String
) : DataSource.Factory<Int, AgreementsCarersListResponse.Agreements>() {
    val agreementAsPagedLiveData = MutableLiveData<AgreementPagedKeyDataSource>()
    override fun create(): DataSource<Int, AgreementsCarersListResponse.Agreements> {
        val agreementPagedListDataSource =
            AgreementPagedKeyDataSource(coroutineScope, norvoraAPI, searchKey)
        // postValue lets create() run off the main thread; the paging library calls create() again
        // after each invalidation, so observers see the newest source.
        agreementAsPagedLiveData.postValue(agreementPagedListDataSource)
        return agreementPagedListDataSource
    }
}
