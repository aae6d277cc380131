/*
 * Lists the kinds of support a user can ask for. Each entry has a numeric value, a keyValue equal
 * to its constant name, and a display label in originalName.
 */
package com.norvora.base.enums

/**
 * The value field is not unique, so a lookup by value cannot tell most entries apart, while
 * keyValue differs for each entry.
 */
enum class TellUsYouNeedSupport (val value:Int, val keyValue:String, var originalName:String) {
    help_companionship(1, "help_companionship", "Companionship"),
    help_cooking(2, "help_cooking", "Cooking"),
    /**
     * From this entry to the end, every constant has value 3. For example, help_cooking has 2 and
     * help_gardening has 3, but help_gardening and help_hoisting cannot be told apart by value.
     */
    help_housekeeping(3, "help_housekeeping", "Housekeeping"),
    help_transportation(3, "help_transportation", "Transportation"),
    help_shopping(3, "help_shopping", "Shopping"),
    help_exercise(3, "help_exercise", "Exercise"),
    help_gardening(3, "help_gardening", "Gardening"),
    help_looking_after_pets(3, "help_looking_after_pets", "Looking after pets"),
    help_dressingundressing(3, "help_dressingundressing", "Dressing / undressing"),
    help_bathroom_assistance(3, "help_bathroom_assistance", "Bathroom Assistance"),
    help_medication_prompting(3, "help_medication_prompting", "Medication prompting"),
    help_personal_grooming(3, "help_personal_grooming", "Personal grooming"),
    help_eatinganddrinking_assistance(3, "help_eatinganddrinking_assistance", "Eating and drinking assistance"),
    help_moving_and_handling(3, "help_moving_and_handling", "Moving and handling"),
    help_driving_own_car(3, "help_driving_own_car", "Driving (own car)"),
    help_driving_car_provided(3, "help_driving_car_provided", "Driving (car provided)"),
    help_hoisting(3, "help_hoisting", "Hoisting"),
    help_continence_care(3, "help_continence_care", "Continence care"),
    help_catheter_care(3, "help_catheter_care", "Catheter care"),
    help_stoma_care(3, "help_stoma_care", "Stoma care"),
    help_social_interaction(3, "help_social_interaction", "Social Interaction"),
    help_admin_support(3, "help_admin_support", "Admin Support")
}
