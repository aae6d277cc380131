package com.norvora.ui.adapters

import android.view.ViewGroup

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.norvora.R
import com.norvora.base.networking.responses.CarerNotificationListResponse
import com.norvora.base.pagination.NetworkState
import com.norvora.ui.interfaces.NotificationItemInterface
import com.norvora.ui.viewHolders.NetworkStateItemViewHolder
import com.norvora.ui.viewHolders.NotificationHolder

/**
 * Paged list of the client's notifications with one extra trailing row for loading or error
 * state. Taps and the remove menu go to notificationItemInterface.
 */
class ClientNotificationAdapter(
    private val retryCallback: () -> Unit,
    private val notificationItemInterface: NotificationItemInterface
) : PagedListAdapter<CarerNotificationListResponse.Notification, RecyclerView.ViewHolder>(ITEM_COMPARATOR) {

    private var networkState: NetworkState? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.item_notification_list ->
                NotificationHolder(parent, { _, _, _, _ -> }, notificationItemInterface)
            R.layout.item_network_state_progress -> NetworkStateItemViewHolder.create(parent, retryCallback)
            else -> throw IllegalArgumentException("unknown view type $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            R.layout.item_notification_list -> (holder as NotificationHolder).bind(getItem(position), position)
            R.layout.item_network_state_progress ->
                (holder as NetworkStateItemViewHolder).bind(networkState, position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (hasExtraRow() && position == itemCount - 1) {
            R.layout.item_network_state_progress
        } else {
            R.layout.item_notification_list
        }
    }

    override fun getItemCount(): Int = super.getItemCount() + if (hasExtraRow()) 1 else 0

    private fun hasExtraRow(): Boolean {
        return networkState != null && networkState != NetworkState.LOADED
    }

    fun setNetworkState(newNetworkState: NetworkState?) {
        val previousState = this.networkState
        val hadExtraRow = hasExtraRow()
        this.networkState = newNetworkState
        val hasExtraRow = hasExtraRow()
        if (hadExtraRow != hasExtraRow) {
            if (hadExtraRow) {
                notifyItemRemoved(super.getItemCount())
            } else {
                notifyItemInserted(super.getItemCount())
            }
        } else if (hasExtraRow && previousState != newNetworkState) {
            notifyItemChanged(itemCount - 1)
        }
    }

    companion object {
        val ITEM_COMPARATOR = object : DiffUtil.ItemCallback<CarerNotificationListResponse.Notification>() {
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
