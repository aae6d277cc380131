/*
 * General expertise options with codes 1 to 6 and labels in keyValue. Code 5 is shared by both
 * learning-related constants, so a search by value finds learning_disabilities_children first.
 */
package com.norvora.base.enums

enum class ClientAppTYCRGeneralExpertise(val value: Int, var keyValue: String) {
    diabetes(1, "Diabetes"),
    dementia(2, "Dementia"),
    autism(3, "Autism"),
    physical_disabilities(4, "Physical disabilities children"),
    learning_disabilities_children(5, "Learning difficulties children"),
    learning_disabilities(5, "Learning disabilities"),
    mental_health(6, "Mental health"),

}
