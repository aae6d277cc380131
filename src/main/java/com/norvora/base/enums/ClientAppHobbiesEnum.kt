/*
 * Pairs hobby codes 1 to 8 with display labels; CarerAppHouseholdEnum holds the same eight labels
 * under the same codes.
 */
package com.norvora.base.enums

enum class ClientAppHobbiesEnum(val value: Int, var originalName: String) {
    hobbies_administartion(1, "Administration"),
    hobbies_house_keeping(2, "Housekeeping"),
    hobbies_shopping(3, "Shopping"),
    hobbies_cooking(4, "Cooking"),
    hobbies_gardening(5, "Gardening"),
    hobbies_transportation_duties(6, "Transportation duties"),
    hobbies_companionship(7, "Companionship"),
    hobbies_looking_after_pets(8, "Looking after pets"),

}
