/*
 * Overloaded photo-or-name tap callbacks, one for agreement entries and one for shift entries, so
 * one listener can serve both list types.
 */
package com.norvora.ui.interfaces

import com.norvora.base.networking.responses.AgreementsCarersListResponse
import com.norvora.base.networking.responses.ShiftsCarersListResponse

interface NavigateMessageCarerInterface {
    fun photoNameItemClick(data: AgreementsCarersListResponse.Agreements)
    fun photoNameItemClick(shift: ShiftsCarersListResponse.Shifts)

}
