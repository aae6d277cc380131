/*
 * Gender choices coded 1 for Male, 2 for Female and 3 for the label None.
 */
package com.norvora.base.enums

enum class ClientAppTYCRGender(val value: Int, var keyValue: String) {
    male(1, "Male"),
    female(2, "Female"),
    na(3, "None"),
}
