/*
 * Callbacks for carer lists: favourite state is toggled by carer id, and photo or name taps are
 * overloaded for two different carer response types.
 */
package com.norvora.ui.interfaces

import com.norvora.base.networking.responses.CarerResponse
import com.norvora.base.networking.responses.FavouriteCarerResponse

interface FavoriteUnFavoriteCarerInterface {
    fun favouriteUnFavourite(carerId: Int, isFavorite: Boolean)
    fun photoNameItemClick(carer: CarerResponse.Carer)
    fun photoNameItemClick(carer: FavouriteCarerResponse.Carer)
}
