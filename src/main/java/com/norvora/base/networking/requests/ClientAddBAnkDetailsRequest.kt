/*
 * Gson body that sends a user's bank account details, tied to a shift id.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Account number and sort code are strings, so leading zeros survive serialization. All fields
 * default to 0 or an empty string.
 */
data class ClientAddBAnkDetailsRequest(
    @Expose
    @SerializedName("user_id") var userId: Int = 0,
    @Expose
    @SerializedName("shift_id") var shiftId: Int = 0,
    @Expose
    @SerializedName("bank_type") var bankType: String = "",
    @Expose
    @SerializedName("account_number") var accountNumber: String = "",
    @Expose
    @SerializedName("sort_code") var sortCode: String = "",
    @Expose
    @SerializedName("account_owner_name") var accountOwnerName: String = "",
)
