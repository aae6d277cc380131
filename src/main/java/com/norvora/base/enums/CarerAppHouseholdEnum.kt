/*
 * Pairs household task codes 1 to 8 with display labels; ClientAppHobbiesEnum holds the same eight
 * labels under the same codes.
 */
package com.norvora.base.enums

enum class CarerAppHouseholdEnum(val value: Int, var originalName: String) {
    household_Administration(1, "Administration"),
    household_Housekeeping(2, "Housekeeping"),
    household_Shopping(3, "Shopping"),
    household_Cooking(4, "Cooking"),
    household_Gardening(5, "Gardening"),
    household_Transportation_Duties(6, "Transportation duties"),
    household_Companionship(7, "Companionship"),
    household_looking_after_pets(8, "Looking after pets"),
}
