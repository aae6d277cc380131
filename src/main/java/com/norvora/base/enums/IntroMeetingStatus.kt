package com.norvora.base.enums

/**
 * The status of an intro meeting, with the text shown for it. ALL (0) is the list filter's
 * "no status chosen".
 */
enum class IntroMeetingStatus(val id: Int, val value: String) {
    ALL(0, "All"),
    SCHEDULED(1, "Scheduled"),
    COMPLETED(2, "Completed"),
    CANCELLED(3, "Cancelled")
}
