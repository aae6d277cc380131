/*
 * Notification row callbacks: one fires when the row is tapped, and one when the row menu's remove
 * entry is chosen.
 */
package com.norvora.ui.interfaces

import com.norvora.base.networking.responses.CarerNotificationListResponse

interface NotificationItemInterface {
    fun clickOnItem(data: CarerNotificationListResponse.Notification)

    fun clickedOnMenuRemove(data: CarerNotificationListResponse.Notification)
}
