/*
 * Yes and No options coded 1 and 2, with the label held in keyValue.
 */
package com.norvora.base.enums

enum class ClientAppTYCRDriverAndPet(val value: Int, var keyValue: String) {
    yes(1, "Yes"),
    no(2, "No"),
}
