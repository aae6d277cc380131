/*
 * Models the carer interview status reply as Gson-mapped data classes. InterviewStatus is the
 * payload carried by BaseResponse, and it holds the carer's details, consent and approval flags,
 * meeting state, a list of Screens and an optional SecureId. Each @SerializedName ties a property
 * to its JSON key, and @Expose marks it for Gson builders that only include exposed fields.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The type argument is a nullable InterviewStatus, so callers must handle a reply with no payload.
 */
class CarerInterviewStatusResponse :
    BaseResponse<CarerInterviewStatusResponse.InterviewStatus?>() {
    /**
     * Every parameter has a default, so Kotlin emits a no-arg constructor; Gson starts from these
     * defaults and overwrites only the keys present in the JSON. Renaming a property is harmless,
     * but editing a SerializedName string changes which key is read.
     */
    data class InterviewStatus(
        @SerializedName("message") @Expose val message: String = "",
        @SerializedName("carer_profile_picture") @Expose val carerProfilePicture: String = "",
        @SerializedName("umcomplete_details") @Expose val unCompleteDetails: List<String> = ArrayList(),
        @SerializedName("interview_date_time") @Expose val interviewDateTime: Double = 0.0,
        @SerializedName("carer_name") @Expose val carerName: String = "",
        @SerializedName("carer_display_name") @Expose var carerDisplayName: String? = null,
        @SerializedName("carer_address") @Expose val carerAddress: String = "",
        @SerializedName("is_profile_completed") @Expose val isProfileCompleted: Boolean = false,
        @SerializedName("is_user_consent_added") @Expose val isUserConsentGiven: Boolean = false,
        @SerializedName("is_consent_added") @Expose val isMarketingConsentGiven: Boolean = false,
        @SerializedName("is_carer_approved") @Expose val isCarerApproved: Boolean = false,
        @SerializedName("is_interview_booked") @Expose val isInterviewBooked: Boolean = false,
        @SerializedName("overall_status_percentage") @Expose var overallStatusPercentage: Int = 0,
        @SerializedName("screens") @Expose val screens: List<Screens> = ArrayList(),
        @SerializedName("is_emergency_contact_marked") @Expose var isEmergencyContactMarked: Boolean = false,
        @SerializedName("carer_gender") @Expose var careGender: String? = "",
        @SerializedName("carer_post_code") @Expose var carerPostCode: String? = "",
        @SerializedName("meeting_request_status") @Expose var meetingStatus: Int = 0,
        @SerializedName("meeting_message") @Expose var meetingMessage: String = "",
        @SerializedName("secure_id") @Expose var secureId: SecureId? = null,
        @SerializedName("is_interview_completed") @Expose var isInterviewCompleted: Boolean = false,
        @SerializedName("is_carer_ghosted") @Expose var isCarerGhosted: Boolean = false,
        @SerializedName("is_show_rescheduleButton") @Expose var isShowRescheduleButton: Boolean = false
    )

    /**
     * This is one element of the screens list, pairing a title and description with an Int
     * percent.
     */
    data class Screens(
        @SerializedName("title") @Expose var title: String = "",
        @SerializedName("percent") @Expose var percent: Int = 0,
        @SerializedName("description") @Expose var description: String = ""
    )

    /**
     * This is the nested object under secure_id; the enclosing secureId stays null when that key
     * is absent.
     */
    data class SecureId(
        @SerializedName("image_url") @Expose var imageUrl: String = "",
        @SerializedName("title") @Expose var title: String = "",
        @SerializedName("id") @Expose var id: Int = 0)
}
