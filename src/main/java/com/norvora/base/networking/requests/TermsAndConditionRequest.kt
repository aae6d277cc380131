/*
 * Gson request body carrying two integers under the JSON keys terms and privacy, each defaulting
 * to 0 when not passed.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TermsAndConditionRequest(@SerializedName("terms")
                                    @Expose
                                    var terms: Int = 0,

                                    @SerializedName("privacy")
                                    @Expose
                                    var privacy: Int = 0)
