package com.norvora.ui.adapters

import android.view.View
import android.view.ViewGroup

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.norvora.R
import com.norvora.base.networking.responses.AgreementsCarersListResponse
import com.norvora.base.pagination.NetworkState
import com.norvora.ui.interfaces.NavigateMessageCarerInterface
import com.norvora.ui.viewHolders.BaseHolder
import com.norvora.ui.viewHolders.NetworkStateItemViewHolder
import com.norvora.ui.viewHolders.AgreementHolder

/**
 * Paged list of agreements, optionally followed by one network-state row that can retry through
 * retryCallback.
 */
class AgreementAdapter(
    private val retryCallback: () -> Unit,
    private val navigateMessageCarerInterface: NavigateMessageCarerInterface,
    private val clickListener: (View, Int, Int, AgreementsCarersListResponse.Agreements) -> Unit
)
    : PagedListAdapter<AgreementsCarersListResponse.Agreements, RecyclerView.ViewHolder>(ITEM_COMPARATOR) {

    companion object {
        val ITEM_COMPARATOR = object : DiffUtil.ItemCallback<AgreementsCarersListResponse.Agreements>() {

            override fun areContentsTheSame(
                oldItem: AgreementsCarersListResponse.Agreements,
                newItem: AgreementsCarersListResponse.Agreements
            ): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(
                oldItem: AgreementsCarersListResponse.Agreements,
                newItem: AgreementsCarersListResponse.Agreements
            ): Boolean {
                return oldItem.id == newItem.id
            }
        }
    }

    private var networkState: NetworkState? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View types are the layout ids returned by getItemViewType.
        return when (viewType) {

            R.layout.item_agreements_list -> AgreementHolder(
                parent,
                clickListener,
                navigateMessageCarerInterface
            )

            R.layout.item_network_state_progress -> NetworkStateItemViewHolder.create(
                parent,
                retryCallback
            )

            else -> throw IllegalArgumentException("unknown view type $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            R.layout.item_agreements_list -> (holder as BaseHolder<AgreementsCarersListResponse.Agreements>).bind(
                getItem(
                    position
                ), position
            )
            R.layout.item_network_state_progress -> (holder as BaseHolder<NetworkState>).bind(
                networkState,
                position
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The network-state row, when present, is always the last position.
        return if (hasExtraRow() && position == itemCount - 1) {
            R.layout.item_network_state_progress
        } else {
            R.layout.item_agreements_list
        }
    }

    override fun getItemCount(): Int {
        return super.getItemCount() + if (hasExtraRow()) 1 else 0
    }

    /**
     * A null or LOADED state shows no extra row.
     */
    private fun hasExtraRow() = networkState != null && networkState != NetworkState.LOADED

    fun setNetworkState(newNetworkState: NetworkState?) {
        val previousState = this.networkState
        // Must be read before the field is reassigned, because hasExtraRow reads networkState.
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


}
