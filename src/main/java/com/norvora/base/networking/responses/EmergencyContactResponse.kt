/*
 * Models the emergency contact reply: BaseResponse carries EmergencyContactData, which Gson fills
 * from the annotated JSON keys.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EmergencyContactResponse : BaseResponse<EmergencyContactResponse.EmergencyContactData>() {

    /**
     * Both fields have defaults (an empty list and zero), so Kotlin also generates a no-argument
     * constructor.
     */
    data class EmergencyContactData(
        @Expose @SerializedName("emergency_contacts")
        val contactList: List<AddEditContactResponse.AddEditContact> = arrayListOf(),
        @Expose @SerializedName("enabled_emergency_count")
        var enableEmergencyCount: Int = 0,
    )
}
