/*
 * Holds shared date and time format patterns, most putting the day first, with HH for a 24-hour
 * clock and hh with aa for a 12-hour one.
 */
package com.norvora.base.utils

object DateTimePattern {
    const val PATTERN_DATE_WITH_DASH = "dd-MM-yyyy"
    const val PATTERN_DATE_WITH_DASH_AND_TIME = "dd-MM-yyyy hh:mm:ss"
    const val PATTERN_DATE_WITH_SLASH = "dd/MM/yyyy"
    const val PATTERN_DATE_WITH_SLASH_SHORT = "dd/MM/yy"
    const val PATTERN_HOUR_MINUTE = "HH:mm"
    const val PATTERN_HOUR_MINUTE_AM_PM = "hh:mm aa"
    const val PATTERN_ABR_MONTH_NAME_WITH_DATE_AND_YEAR = "MMM dd,yyyy"
    const val PATTERN__DATE_MONTH_NAME_AND_YEAR = "dd MMM yyyy"
    /**
     * Same string as PATTERN__DATE_MONTH_NAME_AND_YEAR_HOUR_MINUTE_AM_PM below.
     */
    const val PATTERN__DATE_MONTH_NAME_AND_YEAR_HOUR_MINUTE = "dd MMM yyyy, hh:mm aa"
    const val PATTERN__DATE_MONTH_NAME_AND_YEAR_MICRO_TEAM = "dd MMM, yyyy"
    const val PATTERN__DATE_MONTH_NAME_AND_YEAR_INTERVIEW = "dd MMM yyyy"
    const val PATTERN__DATE_MONTH_NAME_AND_YEAR_HOUR_MINUTE_AM_PM = "dd MMM yyyy, hh:mm aa"
    const val PATTERN_FULL_MONTH_NAME_WITH_DATE_ONLY = "MMMM dd"

    /**
     * MMMM gives the full month name and EEEE the full weekday name.
     */
    const val PATTERN_MMMM = "MMMM"

    const val PATTERN_FULL_WEEK_DAYS_NAME_ONLY = "EEEE"
}
