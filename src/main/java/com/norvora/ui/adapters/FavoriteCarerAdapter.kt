package com.norvora.ui.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.norvora.R
import com.norvora.base.networking.responses.FavouriteCarerResponse
import com.norvora.ui.interfaces.FavoriteUnFavoriteCarerInterface
import com.norvora.ui.viewHolders.FavoriteCarerHolder

class FavoriteCarerAdapter(
    retryCallback: () -> Unit,
    private val favouriteUnFavourite: FavoriteUnFavoriteCarerInterface,
    private val clickListener: (
        view: View,
        position: Int,
        carerId: Int,
        carerData: FavouriteCarerResponse.Carer
    ) -> Unit
) : NetworkStatePagedListAdapter<FavouriteCarerResponse.Carer>(R.layout.item_carer_list, retryCallback, ITEM_COMPARATOR) {

    override fun createItemHolder(parent: ViewGroup) = FavoriteCarerHolder(
        parent,
        clickListener,
        favouriteUnFavourite
    )

    companion object {
        val ITEM_COMPARATOR = object : DiffUtil.ItemCallback<FavouriteCarerResponse.Carer>() {
            override fun areItemsTheSame(
                oldItem: FavouriteCarerResponse.Carer,
                newItem: FavouriteCarerResponse.Carer,
            ): Boolean {
                // carerId decides identity. Equality then decides whether a moved or kept row is
                // rebound.
                return oldItem.carerId == newItem.carerId
            }

            override fun areContentsTheSame(
                oldItem: FavouriteCarerResponse.Carer,
                newItem: FavouriteCarerResponse.Carer,
            ): Boolean {
                return oldItem == newItem
            }

        }
    }
}
