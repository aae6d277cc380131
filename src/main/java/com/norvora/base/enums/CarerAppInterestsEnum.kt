/*
 * Pairs interest codes 1 to 15 with display labels, declared in code order so that ordinal plus
 * one equals value.
 */
package com.norvora.base.enums

enum class CarerAppInterestsEnum(val value: Int, var originalName: String) {
    interest_art(1, "Art/culture"),
    interest_computers(2, "Computers & technology"),
    interest_cooking(3, "Cooking"),
    interest_crosswords(4, "Crosswords"),
    interest_current(5, "Current affairs"),
    interest_dyi(6, "DIY"),
    interest_exercise(7, "Exercise"),
    interest_food(8, "Food & wine"),
    interest_gardening(9, "Gardening"),
    interest_movies(10, "Movies"),
    interest_music(11, "Music"),
    interest_reading(12, "Reading"),
    interest_sport(13, "Sport"),
    interest_travel(14, "Travel"),
    /**
     * Code 15, labelled "Any other", is the last and highest interest code.
     */
    interest_any(15, "Any other"),


}
