package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The api-request model for the favourite carer action
 * @property userId Int service seeker user id
 * @property carerId Int the carer id that is added to or removed from favourite
 * @property isAdded Boolean true = add to fav, false = remove from fav
 */
data class FavouriteCarerActionRequest(
    @Expose
    @SerializedName("user_id")
    var userId: Int = 0,
    @Expose
    @SerializedName("carer_id")
    var carerId: Int = 0,
    @Expose
    @SerializedName("is_added")
    var isAdded: Boolean = false
)
