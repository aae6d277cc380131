/*
 * Creates a new paged source of chat users each time paging asks for one, passing every instance
 * the same scope, API and search text. It publishes that instance through LiveData so observers
 * can reach its load state and retry.
 */
package com.norvora.base.pagination.clientMessage

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.norvora.base.networking.NorvoraAPI
import com.norvora.base.networking.responses.ChatUserListResponse.User

import kotlinx.coroutines.CoroutineScope

class ClientMessageDataSourceFactory(private val coroutineScope: CoroutineScope,
                                     val norvoraAPI: NorvoraAPI,
                                     private val filterString: String) : DataSource.Factory<Int, User>() {
    val carerChatAsPagedLiveData = MutableLiveData<ClientMessagePagedKeyDataSource>()
    override fun create(): DataSource<Int, User> {
        val source = ClientMessagePagedKeyDataSource(coroutineScope,norvoraAPI,filterString)
        // postValue delivers on the main thread later, so observers may see the new source after
        // create returns.
        carerChatAsPagedLiveData.postValue(source)
        return source
    }
}
