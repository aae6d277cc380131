/*
 * Three care types, each carrying a fixed integer value from 1 to 3.
 */
package com.norvora.base.utils

enum class CareType(val value : Int) {
    HOURLY(1),
    OVERNIGHT(2),
    LIVIN(3)
}
