/*
 * Callbacks for a notification preferences menu: one for taps on a top-level section and one for
 * taps on an expanded sub-entry.
 */
package com.norvora.ui.interfaces

import com.norvora.base.networking.responses.ClientGetPreferenceNotificationResponse

interface NotificationMenuInterface {
    fun clickOnMainMenu(data: ClientGetPreferenceNotificationResponse.Section)

    fun clickedOnSubMenu(data: ClientGetPreferenceNotificationResponse.ExpandSection)
}
