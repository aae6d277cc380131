// Stand-in for the app's backend server: the endpoints of NorvoraAPI.kt for shifts, invoices and payments (issue 10).
package com.norvora.stubs.backend

object ShiftApi : ApiGroup {

    override fun register(router: Router, backend: Backend) {
    }
}
