/*
 * Callback an adapter uses to pass up the carer whose review button was tapped.
 */
package com.norvora.ui.interfaces

import com.norvora.base.networking.responses.RecommendCarerResponse

interface AddOrSubmitReviewButtonInterface {
    fun onClick(carer: RecommendCarerResponse.Carers)
}
