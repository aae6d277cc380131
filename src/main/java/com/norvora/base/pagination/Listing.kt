package com.norvora.base.pagination

import androidx.lifecycle.LiveData
import androidx.paging.PagedList

/**
 * What a paged list screen observes and calls: the pages, the state of the next page load, the
 * state of the first load (refreshState), retry of a failed load, a full reload, and whether the
 * first page came back empty.
 */
data class Listing<T>(
    val pagedList: LiveData<PagedList<T>>,
    val networkState: LiveData<NetworkState>,
    val refreshState: LiveData<NetworkState>,
    val retry: () -> Unit,
    val refresh: () -> Unit,
    val noDataAvailable: LiveData<Boolean>
)
