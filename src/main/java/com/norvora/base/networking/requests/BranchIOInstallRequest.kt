/*
 * Gson maps source, campaign and medium to utm_source, utm_campaign and utm_medium, and url to
 * branch_io_url; each defaults to empty.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BranchIOInstallRequest(
    @SerializedName("utm_source") @Expose var source : String="",
  @SerializedName("utm_campaign")  @Expose var campaign : String="",
    @SerializedName("utm_medium")  @Expose var medium : String="",
  @SerializedName("branch_io_url") @Expose var url : String=""

)
