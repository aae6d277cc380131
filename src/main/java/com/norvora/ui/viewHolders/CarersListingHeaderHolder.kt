/*
 * Header row holder for the carer listing. It inflates carer_listing_header with attachToRoot
 * false, since RecyclerView adds the view itself, and looks up four child views once when it is
 * constructed.
 */
package com.norvora.ui.viewHolders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.norvora.R
import com.norvora.base.networking.responses.CarerResponse
import com.norvora.ui.interfaces.FavoriteUnFavoriteCarerInterface
import com.norvora.ui.interfaces.InviteToJobInterface

class CarersListingHeaderHolder(
    parent: ViewGroup,
    override val clickListener: (view: View, id: Int, position: Int, item: CarerResponse.Carer) -> Unit,
    private val onInviteToJob: InviteToJobInterface,
    private val favouriteUnFavourite: FavoriteUnFavoriteCarerInterface
) : BaseHolder<CarerResponse.Carer>(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.carer_listing_header, parent, false)
), View.OnClickListener {

    /**
     * findViewById runs once here, so each of these ids must exist in the header layout for the
     * non-null fields to initialise.
     */
    private val mTvAdvertisedRateDesc: TextView = itemView.findViewById(R.id.tv_find_carer_advertise_rate_desc)
    private val mTvChangeRate: TextView = itemView.findViewById(R.id.tv_find_carer_change_rate)
    private val mAutoTextView: TextView = itemView.findViewById(R.id.tvSearch)
    private val mImgFilter: ImageView = itemView.findViewById(R.id.btn_more_filter)

    override fun bind(bindingData: CarerResponse.Carer?, position: Int) {

    }

    override fun onClick(v: View?) {

    }
}
