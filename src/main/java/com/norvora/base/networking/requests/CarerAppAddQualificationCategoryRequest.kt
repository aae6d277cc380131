/*
 * Holds the user and qualification ids for adding a qualification category. Both are strings that
 * default to empty, and Gson writes them under snake_case keys.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CarerAppAddQualificationCategoryRequest(@SerializedName("user_id") @Expose var userId: String = "",
                                                   @SerializedName("carer_qualifications_id") @Expose var carerQualificationsId: String = "")
