// Stand-in for the app's backend server: the endpoints of NorvoraAPI.kt for posting jobs, addresses, posted jobs and applicants (issue 9).
package com.norvora.stubs.backend

object JobApi : ApiGroup {

    override fun register(router: Router, backend: Backend) {
    }
}
