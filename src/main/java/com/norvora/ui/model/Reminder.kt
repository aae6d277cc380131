/*
 * Holds three nullable ids, each defaulting to -1 rather than null.
 */
package com.norvora.ui.model

data class Reminder(
    var eventId: Long? = -1,
    var reminderId: Long? = -1,
    var shiftId: Int? = -1
)
