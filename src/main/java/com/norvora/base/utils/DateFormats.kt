/*
 * Names a UK time zone id and day-first date and 12-hour date-time patterns.
 */
package com.norvora.base.utils

object DateFormats {
    const val ukTimezone = "Europe/London"
    const val ddMMYYYY = "dd-MM-yyyy"
    const val ddMMYYYYSlash = "dd/MM/yyyy"
    const val ddMMYYYYhhmma = "dd/MM/yyyy hh:mm a"


}
