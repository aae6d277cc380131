/*
 * Gson model for a payload whose "photo_documents" array maps to SecureId entries. Each entry
 * carries an id, a title, an "image_url" string and the "is_secured_ID" flag.
 */
package com.norvora.base.networking.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetSecureIdsListResponse : BaseResponse<GetSecureIdsListResponse.IdList>() {

    data class IdList(

        @SerializedName("photo_documents")
        @Expose
        var photoIdList: List<SecureId> = mutableListOf()

    )

    /**
     * isSecuredId defaults to false when the JSON omits the key.
     */
    data class SecureId(

        @SerializedName("id")
        @Expose
        var id: Int = 0,

        @SerializedName("title")
        @Expose
        var title: String = "",

        @SerializedName("image_url")
        @Expose
        var imageUrl: String = "",

        @SerializedName("is_secured_ID")
        @Expose
        var isSecuredId: Boolean = false

    )

}
