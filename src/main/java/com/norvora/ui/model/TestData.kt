/*
 * Mutable record; isSelected starts false and, as a var, can change in place.
 */
package com.norvora.ui.model

data class TestData(
    var id: Int = 0,
    var title: String = "",
    var whoNeedsCare: String = "",
    var postCode: String = "",
    var postedDate: String = "",
    var isSelected: Boolean = false
)
