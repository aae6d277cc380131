/*
 * Invitation lifecycle for a job, with ids 0–3 that the getJobInvitationStatus extension maps
 * back.
 */
package com.norvora.base.enums

enum class JobInvitationStatus(val id:Int) {
    NOT_INVITED(0),
    INVITED(1),
    ACCEPTED_BY_CARER(2),
    REJECTED_BY_CARER(3)
}
