/*
 * Lists the kinds of care experience, each with two strings: key, in title case, and value, in
 * sentence case.
 */
package com.norvora.base.enums

/**
 * Lookups must say whether they go by key or by value. The two differ in more than letter case for
 * some entries, so comparing one against the other will not match.
 */
enum class ExperienceEnum(val key: String, val value: String) {
    experienceEarlyStage("Early Stage Dementia", "Early Stage dementia"),
    experienceLateStage("Late Stage Dementia", "Late Stage dementia"),
    /**
     * The key here is the literal text shown, while the value is just "Copd", so the two strings
     * do not line up.
     */
    experienceCopd("COPD all capital letters", "Copd"),
    experienceAccident("Accident Rehabilitation", "Accident rehabilitation"),
    experienceStroke("Stroke", "Stroke"),
    experiencePhysicalDisabilitiesChildren(
        "Physical Disabilities Children",
        "Physical disabilities children"
    ),
    experienceParkinsonsdiases("Parkinson's Disease", "Parkinson's disease"),
    experienceIncotinence("Incontinence", "Incontinence"),
    experiencePhysicalDisabilities("Physical Disabilities", "Physical disabilities"),
    /**
     * The key is the abbreviation "ASD" while the value spells the term out, so the two strings
     * share no text.
     */
    experienceAustimSpectrum("ASD", "Autism spectrum disorder"),
    experienceMentalHealth("Mental Health", "Mental health"),
    experienceBrainInjuries("Brain Injuries", "Brain injuries"),
    experienceSpinalInjuries("Spinal Injuries", "Spinal injuries"),
    experienceCerebralpalsy("Cerebral Palsy", "Cerebral palsy"),
    experiencePEGFeeding("PEG Feeding", "PEG feeding"),
    experienceCatheterCare("Catheter Care", "Catheter care"),
    experienceOccupationalTherapy("Occupational Therapy", "Occupational therapy"),
    experiencePhysiotherapy("Physiotherapy", "Physiotherapy"),
    experiencePalliativeCare("Palliative Care", "Palliative care"),
    experiencelearningDisabilities("Learning Disabilities", "Learning disabilities")
}
