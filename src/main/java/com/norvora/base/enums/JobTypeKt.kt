/*
 * Maps 1–4 by literal numbers that must stay equal to the JobType ids. Every other Int, 0
 * included, gives NONE.
 */
package com.norvora.base.enums

fun Int.getJobTypeEnum(): JobType {
    return when(this) {
        1 -> JobType.INVITED
        2 -> JobType.ACCEPTANCE
        3 -> JobType.ARCHIVED
        4 -> JobType.APPLIED
        else -> JobType.NONE
    }
}
