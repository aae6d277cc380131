/*
 * Yes/no option stored as 1 or 2, where 0 matches neither, with a mutable display name.
 */
package com.norvora.base.enums

enum class ShowFullyBookedEnum (val value:Int, var originalName:String) {
    yes(1, "Yes"), no (2, "No")
}
