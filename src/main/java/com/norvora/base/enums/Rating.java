package com.norvora.base.enums;

/**
 * A review's rating, with the text shown for it. Written in Java so that Kotlin callers can read
 * the id both as id and as getId().
 */
public enum Rating {
    NO_RATING(0, "No rating"),
    GOOD(1, "Good"),
    VERY_GOOD(2, "Very good"),
    EXCELLENT(3, "Excellent");

    private final int id;
    private final String value;

    Rating(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
