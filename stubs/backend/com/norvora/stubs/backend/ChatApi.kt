// Stand-in for the app's backend server: the endpoints of NorvoraAPI.kt for chats and messages (issue 8).
package com.norvora.stubs.backend

object ChatApi : ApiGroup {

    override fun register(router: Router, backend: Backend) {
    }
}
