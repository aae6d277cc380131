// Stand-in for the app's backend server: the endpoints of NorvoraAPI.kt for agreements and intro meetings (issue 11).
package com.norvora.stubs.backend

object AgreementApi : ApiGroup {

    override fun register(router: Router, backend: Backend) {
    }
}
