/*
 * Defines the body of a profile-edit request as a Gson-mapped object, where SerializedName sets
 * each snake_case JSON key. Each References entry becomes one object inside the "references"
 * array. Every field starts at 0, an empty string or an empty list, so a field the caller never
 * sets is still sent with that default.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class EditProfileStepThreeRequest {
    @SerializedName("step")
    @Expose
    var step: Int = 0
    @SerializedName("user_id")
    @Expose
    var userId: Int = 0
    @SerializedName("dbs_pvg")
    @Expose
    var dbsPvg: String = ""
    @SerializedName("dbs_pvg_number")
    @Expose
    var dbsPvgNumber: String = ""
    @SerializedName("national_insurance")
    @Expose
    var national_insurance: String = ""
    @SerializedName("references")
    @Expose
    var references: List<References> = ArrayList<References>()

    class References {
        @SerializedName("name")
        @Expose
        var name: String = ""
        @SerializedName("email")
        @Expose
        var email: String = ""
        @SerializedName("mobile")
        @Expose
        var mobile: String = ""
        @SerializedName("occupation")
        @Expose
        var occupation: String = ""

        // Nullable. If set to null, Gson's default settings leave this key out of the JSON,
        // whereas the starting 0 is sent.
        @SerializedName("how_long_you_know")
        @Expose
        var how_long_you_know: Int?=0

        @SerializedName("occupation_list")
        @Expose
        var occupation_list: Int?=0

    }
}
