/*
 * Callback that passes up the buddy entry whose photo or name was tapped.
 */
package com.norvora.ui.interfaces

import com.norvora.base.networking.responses.CarerProfileResponse

interface BuddyRequestActionInterface {
    fun photoNameItemClick(data: CarerProfileResponse.Buddies)
}
