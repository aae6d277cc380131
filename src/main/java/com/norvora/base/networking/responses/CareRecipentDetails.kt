/*
 * Holds a care recipient's age from JSON, defaulting to 0 when the key is absent.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CareRecipentDetails(
    @SerializedName("age_of_care_recipient")
    @Expose
    var ageOfCareRecipient: Int = 0,

)
