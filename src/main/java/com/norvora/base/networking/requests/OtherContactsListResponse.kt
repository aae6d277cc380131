/*
 * Models a contacts-list reply by binding BaseResponse's type parameter to ContactResult, which
 * holds a user id, a message and a list of Contact entries, each filled by Gson from its annotated
 * keys.
 */
package com.norvora.base.networking.requests

import com.norvora.base.networking.responses.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OtherContactsListResponse : BaseResponse<OtherContactsListResponse.ContactResult>() {

    /**
     * The list arrives under the capitalised key Contact, while each entry's own lowercase contact
     * key is a separate string field.
     */
    data class ContactResult(
        @Expose
        @SerializedName("user_id")
        var userId: Int = 0,
        @Expose
        @SerializedName("message")
        var message: String = "",
        @Expose
        @SerializedName("Contact")
        var contactList: List<Contact> = arrayListOf()
    )


    data class Contact(
        @Expose
        @SerializedName("member_id")
        var memberId: Int = 0,
        @Expose
        @SerializedName("name")
        var name: String = "",
        @Expose
        @SerializedName("email")
        var email: String = "",
        @Expose
        @SerializedName("contact")
        var contact: String = ""
    )

}
