/*
 * Maps integer codes to display labels for an adult/child category; the Int extension turns a
 * stored code back into its label.
 */
package com.norvora.base.enums

enum class AdultEnum(var type: String, var code: Int) {
    None("N/A",0),
    Adult("Adult", 1),
    Child("Child", 2),

    Adult_Child("Adult & Child",3)

}

/**
 * Compares against each constant's code, e.g. 3 gives "Adult & Child" and 0 gives "N/A"; any other
 * number yields an empty string.
 */
fun Int.getAdultEnumType(): String {
    return when (this) {
        AdultEnum.Adult.code -> {
            AdultEnum.Adult.type
        }
        AdultEnum.Child.code -> {
            AdultEnum.Child.type
        }
        AdultEnum.Adult_Child.code -> {
            AdultEnum.Adult_Child.type
        }
        AdultEnum.None.code -> {
            AdultEnum.None.type
        }
        else -> ""
    }
}
