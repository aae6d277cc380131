/*
 * Defines another profile-edit request body for Gson, made of scalar answers, lists of integer
 * IDs, free-text notes and nested ProvidedCareDetails objects. Every field has a non-null default,
 * so Gson writes each key even when the caller sets only some fields. Callers fill the properties
 * and hand the object to Gson to be turned into JSON.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

public class EditProfileStepTwoRequest {
    /**
     * The JSON key is exactly the string in SerializedName. Renaming the Kotlin property leaves
     * the key that is sent unchanged.
     */
    @SerializedName("availaibility_hours")
    @Expose
    var availabilityHours: Int =0

    @SerializedName("carer_experience_year_id")
    @Expose
    var carerExperienceYearId: Int =0

    @SerializedName("step")
    @Expose
    var step: Int = 0
    @SerializedName("user_id")
    @Expose
    var userId: Int = 0
    /**
     * Each of these Int lists is written as a JSON array of numbers. An untouched list is sent as
     * [] rather than omitted.
     */
    @SerializedName("condition_expertise")
    @Expose
    var conditionExpertise: List<Int> = ArrayList()
    @SerializedName("household_duties")
    @Expose
    var householdDuties: List<Int> = ArrayList()
    @SerializedName("personal_care")
    @Expose
    var personalCare: List<Int> = ArrayList()
    @SerializedName("interests_and_hobbies")
    @Expose
    var interestsAndHobbies: List<Int> = ArrayList()
    @SerializedName("qualifications")
    @Expose
    var qualifications: List<Int> = ArrayList()
    /**
     * The property name copies its key's spelling, but only the SerializedName string decides what
     * goes into the JSON.
     */
    @SerializedName("langauge")
    @Expose
    var langauge: List<Int> = ArrayList()
    @SerializedName("other_langauges")
    @Expose
    var otherLangauge: String = ""
    @SerializedName("other_hobbies")
    @Expose
    var otherHobbies: String = ""
    @SerializedName("profile_statement")
    @Expose
    var profileStatement: String = ""
    /**
     * Gson writes each element using the fields of the ProvidedCareDetails type.
     */
    @SerializedName("provided_care_details")
    @Expose
    var providedCareDetails: List<ProvidedCareDetails> = ArrayList()

    @SerializedName("pets_note")
    @Expose
    var pets_note: String = ""

    @SerializedName("happy_to_work_with_dogs")
    @Expose
    var happy_to_work_with_dogs: String = ""

    @SerializedName("happy_to_work_with_cats")
    @Expose
    var happy_to_work_with_cats: String = ""

    @SerializedName("valid_driving_licence")
    @Expose
    var valid_driving_licence: String = ""

    @SerializedName("do_you_have_a_car")
    @Expose
    var do_you_have_a_car: String = ""


    @SerializedName("year_worked_as_carer")
    @Expose
    var year_worked_as_carer: String = ""
}
