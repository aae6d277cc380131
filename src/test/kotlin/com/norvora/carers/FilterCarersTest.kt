package com.norvora.carers

import android.app.Activity
import com.google.android.material.chip.ChipGroup
import com.norvora.R
import com.norvora.base.utils.Constants
import com.norvora.ui.activities.CarerFilterActivity
import com.norvora.testing.idleMain
import com.norvora.testing.shown
import com.norvora.testing.click
import com.norvora.testing.message
import com.norvora.testing.press
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The advanced filter, from the carer list's "more filters" and back, and clearing it. */
class FilterCarersTest : CarerTest() {

    /** Opens the filter screen from the list, taps the chips [chips] (group id to chip index) and applies. */
    private fun applyFilter(dashboard: com.norvora.ui.activities.DashboardActivity, vararg chips: Pair<Int, Int>) {
        dashboard.click(R.id.btn_more_filter)
        val started = dashboard.startedForResult(CarerFilterActivity::class.java)
        val filter = Robolectric.buildActivity(CarerFilterActivity::class.java, started).setup().get()
        chips.forEach { (group, index) -> filter.findViewById<ChipGroup>(group).getChildAt(index).performClick() }
        filter.click(R.id.btn_apply)
        assertTrue(filter.isFinishing)
        shadowOf(dashboard).receiveResult(started, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        idleMain()
    }

    @Test
    fun filterNarrowsTheListAndClearingRestoresIt() {
        val dashboard = dashboard()
        dashboard.awaitCarers("Owen P", "Marta K", "Grace O")

        // Male carers only; "fully booked: No" is the screen's default, which hides carers not available (Marta).
        applyFilter(dashboard, R.id.chip_gender to 0)
        dashboard.awaitCarers("Owen P")
        assertTrue(dashboard.shown(R.id.layout_filter_applied))

        dashboard.click(R.id.btn_clear_filters)
        val confirm = awaitAlert()
        assertEquals(app.getString(R.string.clear_filter_dialog), confirm.message)
        confirm.press()
        dashboard.awaitCarers("Owen P", "Marta K", "Grace O")
        assertFalse(dashboard.shown(R.id.layout_filter_applied))
        assertEquals("", Constants.clientAppCarerSelectionAdditionalFilter)
    }

    @Test
    fun fullyBookedYesReplacesTheDefaultNoAndShowsThem() {
        val dashboard = dashboard()
        dashboard.awaitCarers("Owen P", "Marta K", "Grace O")
        // Female carers, fully booked ones (Marta) too: tapping "Yes" unchecks the default "No".
        applyFilter(dashboard, R.id.chip_gender to 1, R.id.chip_fully_booked to 0)
        dashboard.awaitCarers("Marta K", "Grace O")
    }

    @Test
    fun noCarerMatchesShowsTheEmptyView() {
        val dashboard = dashboard()
        dashboard.awaitCarers("Owen P", "Marta K", "Grace O")
        // Early stage dementia (Grace) and Stroke (Owen): nobody has both.
        applyFilter(dashboard, R.id.chip_expertise to 0, R.id.chip_expertise to 4)
        idleUntil { dashboard.shown(R.id.view_no_carer) }
        assertEquals(emptyList<String>(), dashboard.carerNames())
    }
}
