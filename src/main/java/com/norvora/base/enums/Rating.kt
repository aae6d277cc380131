package com.norvora.base.enums

/**
 * A review's rating, with the text shown for it.
 */
enum class Rating(val id: Int, val value: String) {
    NO_RATING(0, "No rating"),
    GOOD(1, "Good"),
    VERY_GOOD(2, "Very good"),
    EXCELLENT(3, "Excellent")
}

/** Callers read the id both as a property and as getId(). */
fun Rating.getId(): Int = id
