/*
 * Shift periods numbered 1 to 3 in order through the day.
 */
package com.norvora.base.enums

enum class ShiftTypeEnums (val value:Int) {
    Morning(1),AfterNoon(2),Evening(3)
}
