/*
 * Applicant list callbacks: favourite toggling by carer id, and taps overloaded for a posted job
 * or a single carer.
 */
package com.norvora.ui.interfaces

import com.norvora.base.networking.responses.Carer
import com.norvora.base.networking.responses.JobspostedListResponse

interface JobApplicantInterface {
    fun favouriteUnFavourite(carerId: Int, isFavorite: Boolean)
    fun clickedOnApplicants(data: JobspostedListResponse.JobsPosted)
    fun clickedOnApplicants(data: Carer)
}
