/*
 * Converts an Int to a JobInvitationStatus by comparing it against each constant's id.
 */
package com.norvora.base.enums

fun Int.getJobInvitationStatus():JobInvitationStatus{
    return when(this){
        JobInvitationStatus.NOT_INVITED.id -> JobInvitationStatus.NOT_INVITED
        JobInvitationStatus.INVITED.id -> JobInvitationStatus.INVITED
        JobInvitationStatus.ACCEPTED_BY_CARER.id -> JobInvitationStatus.ACCEPTED_BY_CARER
        JobInvitationStatus.REJECTED_BY_CARER.id -> JobInvitationStatus.REJECTED_BY_CARER
        else -> JobInvitationStatus.NOT_INVITED
    }
}
