/*
 * A no-op click handler for saved card items, matching a function type that takes the view, two
 * Int values and the card.
 */
package com.norvora.ui.activities

import android.view.View

import com.norvora.base.networking.responses.ClientAppGetSavedCardResponse

internal object ShiftPaymentItemClickListener :
    (View, Int, Int, ClientAppGetSavedCardResponse.SavedCards) -> Unit {
    override fun invoke(
        p1: View,
        p2: Int,
        p3: Int,
        p4: ClientAppGetSavedCardResponse.SavedCards
    ) {
        // Card item clicks need no action here.
    }
}
