/*
 * Models the server's reply after a contact is added or edited. Gson builds AddEditContact from
 * the mapped keys and passes it to BaseResponse as the payload type.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddEditContactResponse : BaseResponse<AddEditContactResponse.AddEditContact>(){
    /**
     * Every parameter has a default, so Kotlin also generates a no-argument constructor. Gson can
     * use that constructor, which leaves these defaults in place for keys the JSON leaves out.
     */
    data class AddEditContact (
        @Expose @SerializedName("contact_id") var contact_id:Int = 0,
        @Expose @SerializedName("name") var name:String= "",
        @Expose @SerializedName("email") var email:String= "",
        @Expose @SerializedName("mobile") var mobile:String= "",
        @Expose @SerializedName("is_emergency_contact") var is_emergency_contact:Boolean=false,
        @Expose @SerializedName("message") var message:String = ""
    )
}
