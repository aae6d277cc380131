/*
 * Tests the dashboard's shift list: its order, text search, the filter screen's result, a list
 * limited to one agreement, and opening a row. The helpers read the ShiftAdapter's currentList
 * instead of the visible rows. They wait for an exact size, because loading, searching and
 * filtering finish asynchronously. The filter screen is started for a result, built from that
 * request's intent, and its result is passed back to the dashboard by hand.
 */
package com.norvora.shifts

import android.content.Intent
import android.view.View
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norvora.R
import com.norvora.testing.AppTest
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.ShiftDetailsActivity
import com.norvora.ui.activities.ShiftFilterActivity
import com.norvora.ui.adapters.ShiftAdapter
import com.norvora.testing.type
import com.norvora.testing.shown
import com.norvora.testing.started
import com.norvora.testing.signInAsAlice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The dashboard's shifts tab: list, search, filter (carer, status), an agreement's shifts, a row's details. */
class ShiftListTest : AppTest() {

    /**
     * Signing in happens before the activity is built, so the dashboard starts as a signed-in
     * client.
     */
    private fun dashboard(intent: Intent = DashboardActivity.launchDashboardActivity(app)): DashboardActivity {
        signInAsAlice()
        return Robolectric.buildActivity(DashboardActivity::class.java, intent).setup().get()
    }

    private fun DashboardActivity.openShiftsTab() {
        findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.nav_shifts
    }

    private fun DashboardActivity.list() = findViewById<RecyclerView>(R.id.rv_shifts_carer)

    /** The invoice numbers listed, once the list shows [count] rows. */
    private fun DashboardActivity.invoicesWhen(count: Int): List<String> {
        // A safe cast is used while waiting, because the adapter may not be set yet. The second
        // line can then cast directly.
        idleUntil { (list().adapter as? ShiftAdapter)?.currentList?.size == count }
        return (list().adapter as ShiftAdapter).currentList!!.map { it.invoiceNumber }
    }

    /** The row at [position], once it is on screen. */
    private fun DashboardActivity.row(position: Int): View {
        // A view holder exists only once the row has been laid out.
        idleUntil { list().findViewHolderForAdapterPosition(position) != null }
        return list().findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** How far the row at [position] is raised. */
    private fun DashboardActivity.elevation(position: Int): Float = row(position).findViewById<View>(R.id.item_container).elevation

    @Test
    fun shiftsTabListsSearchesFiltersAndOpensAShift() {
        val screen = dashboard()
        screen.openShiftsTab()
        assertEquals(listOf("INV-406", "INV-407", "INV-405", "INV-401", "INV-402", "INV-404", "INV-403"), screen.invoicesWhen(7))
        // a shift awaiting the client's approval is raised a little
        assertTrue(screen.elevation(0) in 1f..100f)

        screen.type(R.id.tvSearch, "Owen")
        // Searching for a carer's name keeps three shifts, and clearing the box brings back all
        // seven.
        assertEquals(listOf("INV-406", "INV-402", "INV-404"), screen.invoicesWhen(3))
        screen.type(R.id.tvSearch, "")
        screen.invoicesWhen(7)

        screen.click(R.id.tv_dashboard_filter)
        // The filter is started for a result, so its intent is taken from the next result request.
        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(ShiftFilterActivity::class.java.name, request.intent.component?.className)
        val filter = Robolectric.buildActivity(ShiftFilterActivity::class.java, request.intent).setup().get()
        val carers = filter.findViewById<Spinner>(R.id.sp_shift_client)
        idleUntil { carers.adapter?.count == 4 }
        // The carer spinner has four entries, and the test picks the one whose label contains the
        // name.
        carers.setSelection((0 until 4).first { carers.adapter.getItem(it).toString().contains("Owen") })
        // Status position 2 gives approved shifts, as the flat rows checked below show.
        filter.findViewById<Spinner>(R.id.sp_shift_status).setSelection(2)
        // The test waits for submit to be enabled before pressing it.
        idleUntil { filter.findViewById<View>(R.id.btnSubmit).isEnabled }
        filter.click(R.id.btnSubmit)
        assertTrue(filter.isFinishing)
        // The filter's result code and intent are passed back, so the dashboard receives them as
        // an activity result.
        shadowOf(screen).receiveResult(request.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        assertEquals(listOf("INV-402", "INV-404"), screen.invoicesWhen(2))
        assertTrue(screen.shown(R.id.layout_filter_applied))
        // the rows that showed shifts awaiting approval now show approved ones, flat
        assertEquals(listOf(0f, 0f), listOf(screen.elevation(0), screen.elevation(1)))

        screen.row(0).performClick()
        // After filtering, row 0 is INV-402, so its details open with shiftId 402.
        assertEquals(402, started(screen, ShiftDetailsActivity::class.java).getIntExtra("shiftId", 0))
    }

    @Test
    fun viewAllShiftsOfAnAgreementListsOnlyItsShifts() {
        // Starting with an agreement id lists only that agreement's three shifts, without
        // switching tabs.
        val screen = dashboard(DashboardActivity.launchDashboardActivity(app, isFromViewAllShift = true, agreementId = 302))
        assertEquals(listOf("INV-406", "INV-402", "INV-404"), screen.invoicesWhen(3))
    }

    @Test
    fun searchWithoutMatchesSaysSo() {
        val screen = dashboard()
        screen.openShiftsTab()
        screen.invoicesWhen(7)
        screen.type(R.id.tvSearch, "INV-999")
        idleUntil { screen.shown(R.id.tv_no_shift) }
        // With no matches, tv_no_shift is shown, and the list is empty or null.
        assertEquals(0, (screen.list().adapter as ShiftAdapter).currentList?.size ?: 0)
    }
}
