// Stand-in for the app's backend server: the endpoints of NorvoraAPI.kt for profile, consent, settings, emergency contacts, reviews and costs (issue 12).
package com.norvora.stubs.backend

object ProfileApi : ApiGroup {

    override fun register(router: Router, backend: Backend) {
    }
}
