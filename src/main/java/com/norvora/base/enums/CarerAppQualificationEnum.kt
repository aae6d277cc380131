/*
 * Pairs qualification codes 1 to 10 with display labels, declared in code order. The numbers in
 * the constant names are not codes: qualifications_Care_related_2 has value 1, _3 has value 2, and
 * _4 has value 3 with the level 4/5 label.
 */
package com.norvora.base.enums

enum class CarerAppQualificationEnum(val value: Int, var originalName: String) {
    qualifications_Care_related_2(1, "Care related NVQ/QCF level 2"),
    qualifications_Care_related_3(2, "Care related NVQ/QCF level 3"),
    qualifications_Care_related_4(3, "Care related NVQ/QCF level 4/5"),
    qualifications_nursing(4, "Nursing (UK, Ireland or Abroad)"),
    qualifications_social_work(5, "Social work studies"),
    qualifications_physiotherapy(6, "Physiotherapy studies"),
    qualifications_occupational(7, "Occupational therapies studies"),
    qualifications_safety(8, "Health and safety at work"),
    qualifications_first_aid(9, "First aid"),
    qualifications_moving(10, "Moving and handling certificate"),
}
