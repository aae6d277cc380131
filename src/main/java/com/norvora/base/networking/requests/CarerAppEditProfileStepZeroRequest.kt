/*
 * Holds the fields of one profile-edit request as mutable properties, which Gson maps to the JSON
 * keys named in each annotation. Callers set the properties they need and pass the object to a
 * serializer. Under Gson's default settings, nullable fields left null are left out of the JSON,
 * while the non-null numbers and the share code are always written.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarerAppEditProfileStepZeroRequest {

    @Expose
    @SerializedName("have_student_visa")
    var haveStudentVisa: Boolean? = null

    @Expose
    @SerializedName("national_insurance_number")
    var nationalInsuranceNumber: String? = null

    @Expose
    @SerializedName("nationality")
    var nationality: String? = null

    @Expose
    @SerializedName("country_of_residence")
    var residence: String? = null

    @Expose
    @SerializedName("step")
    var step: Int = 0

    @Expose
    @SerializedName("user_id")
    var userId: Int = 0

    @Expose
    @SerializedName("date_of_birth")
    var birthDate: Long = 0

    @Expose
    @SerializedName("are_you_going_to_update_service")
    var areYouGoingToUpdateService: Boolean? = null

    @Expose
    @SerializedName("dbs_caution_id")
    var dbsCoutionId: Int? = null

    @Expose
    @SerializedName("have_dbs_pvg_access_ni_certificate")
    var haveDbsPVGAccess: Boolean? = null

    @Expose
    @SerializedName("willing_to_get_dbs_pvg_access_ni_certificate")
    var willingTogetDbsPvgCertificate: Boolean? = null

    @Expose
    @SerializedName("references")
    var references: MutableList<EditProfileStepThreeRequest.References> = mutableListOf()

    @Expose
    @SerializedName("dbs_issue_date")
    var dbsIssueDate: Long? = null

    @Expose
    @SerializedName("dbs_subscription_expiry")
    var dbsExpiry: Long? = null

    @Expose
    @SerializedName("dbs_pvg_number")
    var dbsPVGNumber:String? = null

    /**
     * Unlike the other nullable fields, this one starts at 0 rather than null, so it is sent
     * unless a caller sets it to null.
     */
    @Expose
    @SerializedName("select_dbs_for")
    var selectDBSFor:Int? = 0

    @Expose
    @SerializedName("type_of_dbsPvg")
    var typeOfDBS:String? = null

    @Expose
    @SerializedName("share_code")
    var shareCode : String = ""

}
