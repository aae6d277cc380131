/*
 * Supplies notification rows to the shared paged-list base, which appends the loading/error row
 * and sends only notification positions to NotificationHolder. Rows are matched by notificationId
 * during the paging diff.
 */
package com.norvora.ui.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.norvora.R
import com.norvora.base.networking.responses.CarerNotificationListResponse
import com.norvora.ui.interfaces.NotificationItemInterface
import com.norvora.ui.viewHolders.NotificationHolder

/**
 * Paged list of the client's notifications with one extra trailing row for loading or error
 * state. Taps and the remove menu go to notificationItemInterface.
 */
class ClientNotificationAdapter(
    retryCallback: () -> Unit,
    private val notificationItemInterface: NotificationItemInterface
) : NetworkStatePagedListAdapter<CarerNotificationListResponse.Notification>(
    R.layout.item_notification_list, retryCallback, ITEM_COMPARATOR
) {

    /**
     * The plain click callback does nothing, so row actions reach the screen only through
     * notificationItemInterface.
     */
    override fun createItemHolder(parent: ViewGroup) =
        NotificationHolder(parent, { _, _, _, _ -> }, notificationItemInterface)

    companion object {
        val ITEM_COMPARATOR = object : DiffUtil.ItemCallback<CarerNotificationListResponse.Notification>() {
            // The same notificationId means the same row; when any other field differs, == fails
            // and the row is rebound rather than re-inserted.
            override fun areItemsTheSame(
                oldItem: CarerNotificationListResponse.Notification,
                newItem: CarerNotificationListResponse.Notification
            ): Boolean = oldItem.notificationId == newItem.notificationId

            override fun areContentsTheSame(
                oldItem: CarerNotificationListResponse.Notification,
                newItem: CarerNotificationListResponse.Notification
            ): Boolean = oldItem == newItem
        }
    }
}
