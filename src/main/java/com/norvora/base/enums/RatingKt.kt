/*
 * Maps ratings 1, 2 and 3 to the value strings of GOOD, VERY_GOOD and EXCELLENT. Any other Int, 0
 * included, gives NO_RATING's value.
 */
package com.norvora.base.enums

fun Int.toValue(): String {
    return when(this) {
        1 -> Rating.GOOD.value
        2 -> Rating.VERY_GOOD.value
        3 -> Rating.EXCELLENT.value
        else -> Rating.NO_RATING.value
    }
}
