/*
 * Request body for paying a shift by direct debit: the user, the mandate to charge and the shift,
 * sent under snake_case keys.
 */
package com.norvora.base.networking.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ClientAppPayDirectDebitRequest(@SerializedName("user_id")
                                          @Expose var userId: Int = 0,
                                          @SerializedName("mandate_id")
                                          @Expose var mandateId: Long = 0L,
                                            @SerializedName("shift_id")
                                        @Expose var shiftId: Int = 0,
                                           )
