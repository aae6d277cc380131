/*
 * Extension that turns an Int into a DaysTypeEnums constant by matching it against each day's
 * value field, checking Monday through Saturday in that order.
 */
package com.norvora.base.enums

fun Int.getDayTypeEnum(): DaysTypeEnums {
    return when (this) {
        DaysTypeEnums.Monday.value -> DaysTypeEnums.Monday
        DaysTypeEnums.Tuesday.value -> DaysTypeEnums.Tuesday
        DaysTypeEnums.Wednesday.value -> DaysTypeEnums.Wednesday
        DaysTypeEnums.Thursday.value -> DaysTypeEnums.Thursday
        DaysTypeEnums.Friday.value -> DaysTypeEnums.Friday
        DaysTypeEnums.Saturday.value -> DaysTypeEnums.Saturday
        else -> DaysTypeEnums.Sunday
    }
}
