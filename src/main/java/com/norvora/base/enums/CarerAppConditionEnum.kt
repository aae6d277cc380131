/*
 * Lists health conditions and care needs. Each constant pairs an integer code in value with a
 * readable label in originalName. Codes run from 1 to 42 in declaration order, with no gaps or
 * repeats, so each constant's ordinal plus one equals its value. Inserting a constant mid-list
 * would shift the ordinals but not the values.
 */
package com.norvora.base.enums

/**
 * value is the identifier to compare or store. originalName is the display text, and because it is
 * a var it can be reassigned at runtime on the shared constant.
 */
enum class CarerAppConditionEnum(val value: Int, var originalName: String) {
    /**
     * For example, looking up code 5 finds condition_stroke, whose label is Stroke.
     */
    condition_early(1, "Early stage dementia"),
    condition_late(2, "Late stage dementia"),
    condition_copd(3, "COPD"),
    condition_accident(4, "Accident rehabilitation"),
    condition_stroke(5, "Stroke"),
    condition_children(6, "Physical disabilities (children)"),
    condition_parkinson(7, "Parkinson’s disease"),
    condition_incotinence(8, "Incontinence"),
    condition_disabilities(9, "Physical disabilities"),
    condition_asd(10, "Autism spectrum disorder"),
    condition_mental(11, "Mental health"),
    condition_brain(12, "Brain injuries"),
    condition_spinal(13, "Spinal injuries"),

    condition_cerebral(14, "Cerebral palsy"),
    condition_peg(15, "PEG feeding"),
    condition_catheter(16, "Catheter carer"),
    condition_occupational(17, "Occupational therapy"),
    condition_physiotherapy(18, "Physiotherapy"),
    condition_palliative(19, "Palliative care"),

    condition_schizophrenia(20, "Schizophrenia"),
    condition_huntingdon(21, "Huntingdon's disease"),
    condition_motor(22, "Motor neurone disease"),
    condition_down(23, "Down’s syndrome"),
    condition_diabetes(24, "Diabetes"),
    condition_arthritis(25, "Arthritis"),
    condition_multiple(26, "Multiple sclerosis"),
    condition_learning(27, "Learning disabilities"),
    condition_eating(28, "Eating disorders"),
    condition_bipolar(29, "Bipolar disorder"),
    condition_deresstion(30, "Depression"),
    condition_epilepsy(31, "Epilepsy"),
    condition_visual(32, "Visual and hearing impairments"),
    condition_slef(33, "Self-harm"),
    condition_obessive(34, "Obsessive compulsive disorder"),
    condition_tourette(35, "Tourette’s syndrome"),
    condition_borderline(36, "Borderline personality disorder"),
    condition_stoma(37, "Stoma care"),
    condition_dysphagia(38, "Dysphagia"),
    condition_anaphylaxis(39, "Anaphylaxis"),
    condition_continence(40, "Continence/incontinence"),
    condition_covid(41, "Long covid"),
    condition_anxiety(42, "Anxiety")

}
