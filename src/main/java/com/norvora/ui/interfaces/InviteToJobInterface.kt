/*
 * Callbacks for inviting a carer to a job from either carer response type, and for opening a job's
 * details.
 */
package com.norvora.ui.interfaces

import com.norvora.base.networking.responses.CarerResponse
import com.norvora.base.networking.responses.FavouriteCarerResponse

interface InviteToJobInterface {
    fun onInviteToJob(carer: CarerResponse.Carer)
    fun onOpenJobDetail(jobDetail: CarerResponse.JobDetail)
    fun onInviteFavoriteCarerToJob(carer: FavouriteCarerResponse.Carer)
}
