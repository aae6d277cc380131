/*
 * A single recommendation option, coded 1 and labelled Yes.
 */
package com.norvora.base.enums

enum class ClientAppRecommendedEnum(val value: Int, var originalName: String) {
    RECOMMENDED(1, "Yes"),

}
