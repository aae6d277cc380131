/*
 * Care types with a numeric key, a camel-case keyValue that matches the constant name, and a
 * display name in origanlName.
 */
package com.norvora.base.enums

enum class QCCareTypeEnum(val key: Int, val keyValue:String, var origanlName:String) {
    /**
     * Fallback entry with key 0 and both strings empty. Code should check for it by key, not by
     * string.
     */
    Unknown(0, "", ""),
    HourlyDay(1, "HourlyDay", "Hourly Day"),
    WakingNight(2, "WakingNight", "Waking Night"),
    SleepingNight(3, "SleepingNight", "Sleeping Night"),
    PartTimeLiveIn(4, "PartTimeLiveIn", "Part Time 24hr. Live-in"),
    FullTimeWeeklyLiveIn(5, "FullTimeWeeklyLiveIn", "Weekly Live-in (All Days)")
}
