/*
 * Supplies agreement rows to the shared paged-list base, which decides whether a position is an
 * agreement or the trailing network-state row and calls createItemHolder only for agreements. The
 * comparator lets the paging diff match rows across page loads.
 */
package com.norvora.ui.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.norvora.R
import com.norvora.base.networking.responses.AgreementsCarersListResponse
import com.norvora.ui.interfaces.NavigateMessageCarerInterface
import com.norvora.ui.viewHolders.AgreementHolder

/**
 * Paged list of agreements, optionally followed by one network-state row that can retry through
 * retryCallback.
 */
class AgreementAdapter(
    retryCallback: () -> Unit,
    private val navigateMessageCarerInterface: NavigateMessageCarerInterface,
    private val clickListener: (View, Int, Int, AgreementsCarersListResponse.Agreements) -> Unit
)
    : NetworkStatePagedListAdapter<AgreementsCarersListResponse.Agreements>(
        R.layout.item_agreements_list, retryCallback, ITEM_COMPARATOR
    ) {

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
                // Identity is the id alone, so an agreement whose other fields changed is rebound
                // in place instead of being removed and re-added; areContentsTheSame uses == to
                // decide whether a rebind is needed.
                return oldItem.id == newItem.id
            }
        }
    }

    /**
     * Every agreement row gets its own holder, wired to the same click and message callbacks.
     */
    override fun createItemHolder(parent: ViewGroup) = AgreementHolder(
        parent,
        clickListener,
        navigateMessageCarerInterface
    )
}
