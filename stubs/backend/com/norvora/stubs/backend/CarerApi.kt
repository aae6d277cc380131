// Stand-in for the app's backend server: the endpoints of NorvoraAPI.kt for carer browsing, profiles, ratings, favourites and invitations (issue 7).
package com.norvora.stubs.backend

object CarerApi : ApiGroup {

    override fun register(router: Router, backend: Backend) {
    }
}
