/*
 * Bundles the user, shift, agreement and client ids with the shift type, the slot details and the
 * ids of slots to delete, for Gson to serialize.
 */
package com.norvora.base.networking.requests

import com.norvora.base.networking.responses.CarerResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The authority property has no Expose annotation, so a Gson instance built to require it leaves
 * that property out when writing and reading.
 */
data class CarerAppNewShiftRequest(

    @Expose
    @SerializedName("user_id")
    var userId: Int = 0,

    @Expose
    @SerializedName("shift_id")
    var shiftId: Int = 0,

    @Expose
    @SerializedName("agreement_id")
    var agreementId: Int = 0,

    @Expose
    @SerializedName("deleted_slot_ids")
    var deletedSlotId: MutableList<Int> = mutableListOf(),

    @Expose
    @SerializedName("shift_type")
    var shiftType: Int = 0,

    @Expose
    @SerializedName("client_id")
    var clientId: Int = 0,

    @Expose
    @SerializedName("shift_details")
    var shiftDetails: MutableList<ShiftDetailsForNewShift> = mutableListOf(),

    @SerializedName("authority")
    var authority: CarerResponse.Authority? = null
)
