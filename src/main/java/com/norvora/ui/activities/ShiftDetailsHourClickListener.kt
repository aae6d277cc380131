/*
 * A no-op click handler for shift rate hour items, taking the view, two Int values and the hour.
 */
package com.norvora.ui.activities

import android.view.View

import com.norvora.base.networking.responses.ShiftDetailsResponse

internal object ShiftDetailsHourClickListener :
    (View, Int, Int, ShiftDetailsResponse.ShiftRateHour) -> Unit {
    override fun invoke(
        p1: View,
        p2: Int,
        p3: Int,
        p4: ShiftDetailsResponse.ShiftRateHour
    ) {
        // Hour item clicks need no action here.
    }
}
