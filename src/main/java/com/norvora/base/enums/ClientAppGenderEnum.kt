/*
 * Gender options coded 1 for Male and 2 for Female, each with a display label.
 */
package com.norvora.base.enums

enum class ClientAppGenderEnum(val value: Int, var originalName: String) {
    gender_male(1, "Male"),
    gender_female(2, "Female"),

}
