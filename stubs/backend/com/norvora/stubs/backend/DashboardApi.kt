// Stand-in for the app's backend server: the endpoints of NorvoraAPI.kt for the dashboard's start-up and lists (issue 5).
package com.norvora.stubs.backend

object DashboardApi : ApiGroup {

    override fun register(router: Router, backend: Backend) {
    }
}
