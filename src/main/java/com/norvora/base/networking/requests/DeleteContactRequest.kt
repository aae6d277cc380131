/*
 * Gson request body that names one user and one contact by integer id; each id is 0 until set.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeleteContactRequest (

        @Expose
        @SerializedName("user_id")
        var user_id : Int = 0,

        @Expose
        @SerializedName("contact_id")
        var contact_id : Int = 0


)
