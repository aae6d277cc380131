/*
 * Meeting request states with ids 0–3, where 0 means no request has been made.
 */
package com.norvora.base.enums

enum class MeetingRequestStatus(val id:Int) {
    NOT_REQUESTED(0),
    REQUESTED(1),
    READY_FOR_MEETING(2),
    REJECTED(3)
}
