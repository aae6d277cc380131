/*
 * Turns a chat timestamp in seconds into a sticky-header label. getTimeForStickyHeader converts it
 * to milliseconds and asks the private classifier for a day bucket. It then returns the TODAY or
 * YESTERDAY enum text or a date formatted through getUnixToDate, and logs any exception before
 * falling back to the general pattern.
 */
package com.norvora.base.utils

import com.norvora.base.enums.DateTypeEnum
import com.norvora.base.enums.FromScreenEnum

import java.util.Calendar

import kotlin.math.abs

import timber.log.Timber

class ChatHelper {

    fun getTimeForStickyHeader(
        chatTimeInString: Double, fromScreenEnum: FromScreenEnum, weekDaysPattern: String, pattern: String
    ): String {
        // Seconds are scaled to milliseconds, and any fractional millisecond is dropped; for
        // example, 1.5 becomes 1500.
        val chatTimeInMillis = (chatTimeInString * 1000).toLong()
        try {
            // Each branch classifies again, so every check reads the current time anew.
            if (getAppropriateDayForDate(chatTimeInMillis) == DateTypeEnum.TODAY) {
                // The F_CHAT screen shows the enum's text for today; other screens show the clock
                // time.
                return if (fromScreenEnum == FromScreenEnum.F_CHAT) DateTypeEnum.TODAY.toString()
                else chatTimeInString.getUnixToDate("hh:mm aa")
            } else if (getAppropriateDayForDate(chatTimeInMillis) == DateTypeEnum.YESTERDAY) {
                return DateTypeEnum.YESTERDAY.toString()
            } else if (getAppropriateDayForDate(chatTimeInMillis) == DateTypeEnum.WEEK_DAYS) {
                return chatTimeInString.getUnixToDate(weekDaysPattern)
            } else if (getAppropriateDayForDate(chatTimeInMillis) == DateTypeEnum.OTHER) {
                return chatTimeInString.getUnixToDate(pattern)
            }
        } catch (e: Exception) {
            Timber.d(e)
        }
        // Reached only when the try block throws, because the classifier returns just the four
        // values checked above.
        return chatTimeInString.getUnixToDate(pattern)
    }

    private fun getAppropriateDayForDate(chatTimeInMillis: Long): DateTypeEnum {
        val now = Calendar.getInstance()
        val chatCalendar = Calendar.getInstance()
        chatCalendar.timeInMillis = chatTimeInMillis

        // For example, day 45 now and day 40 for the chat gives 5, which is WEEK_DAYS.
        val dayDiff = abs(now.get(Calendar.DAY_OF_YEAR) - chatCalendar.get(Calendar.DAY_OF_YEAR))

        // Day-of-year differences are only comparable within the same year
        if (chatCalendar.before(now) && chatCalendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            // Future times and times from an earlier year skip this and become OTHER; a chat from
            // the previous year's last day, viewed on the first day, is OTHER rather than
            // YESTERDAY.
            return when {
                dayDiff == 0 -> DateTypeEnum.TODAY
                dayDiff == 1 -> DateTypeEnum.YESTERDAY
                dayDiff < 7 -> DateTypeEnum.WEEK_DAYS
                else -> DateTypeEnum.OTHER
            }
        }
        return DateTypeEnum.OTHER
    }
}
