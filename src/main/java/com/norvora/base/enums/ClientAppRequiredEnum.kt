/*
 * Yes and No options coded 3 and 4, so these codes start at 3 rather than 1.
 */
package com.norvora.base.enums

enum class ClientAppRequiredEnum(val value: Int, var originalName: String) {
    required_yes(3, "Yes"),
    required_no(4, "No"),

}
