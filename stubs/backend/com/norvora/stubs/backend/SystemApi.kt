// Stand-in for the app's backend server: the endpoints of NorvoraAPI.kt for push, widget and error-log endpoints (issue 13).
package com.norvora.stubs.backend

object SystemApi : ApiGroup {

    override fun register(router: Router, backend: Backend) {
    }
}
