package com.norvora.base.enums

/**
 * The codes are matched as literal numbers, and any Int not listed falls back to NONE.
 */
fun Int.getJobTypeEnum(): JobType {
    return when(this) {
        1 -> JobType.INVITED
        2 -> JobType.APPLIED
        3 -> JobType.ARCHIVED
        else -> JobType.NONE
    }
}
