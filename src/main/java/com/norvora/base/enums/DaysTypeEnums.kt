/*
 * Numbers the days from 1 (Monday) to 7 (Sunday) with one-letter initials. The initials T and S
 * repeat, so only value tells days apart.
 */
package com.norvora.base.enums

enum class DaysTypeEnums(val value: Int, val initial: String) {
    Monday(1, "M"),
    Tuesday(2, "T"),
    Wednesday(3, "W"),
    Thursday(4, "T"),
    Friday(5, "F"),
    Saturday(6, "S"),
    Sunday(7, "S"),
}
