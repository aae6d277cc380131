/*
 * Pairs personal care task codes 1 to 6 with display labels, declared in code order; for example,
 * 3 is Medication prompting.
 */
package com.norvora.base.enums

enum class CarerAppPersonalCareEnum(val value: Int, var originalName: String) {
    personalCare_Dressing(1, "Dressing / undressing"),
    personalCare_b_assistance(2, "Bathroom assistance"),
    personalCare_medication(3, "Medication prompting"),
    personalCare_grooming(4, "Personal grooming"),
    personalCare_eating(5, "Eating and drinking assistance"),
    personalCare_moving(6, "Moving and handling"),
}
