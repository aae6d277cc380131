package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The api-request model for the favourite job action
 * @property userId Int carer user id
 * @property jobId Int the job id that is added to or removed from favourite
 * @property isFavourite Boolean true = add to fav, false = remove from fav
 */
data class FavouriteJobActionRequest(
    @Expose
    @SerializedName("user_id")
    var userId: Int = 0,
    @Expose
    @SerializedName("job_id")
    var jobId: Int = 0,
    @Expose
    @SerializedName("is_favourite")
    var isFavourite: Boolean = false
)
