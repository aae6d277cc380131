package com.norvora.carers

import android.Manifest
import android.app.Activity
import android.content.Intent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.norvora.R
import com.norvora.base.utils.Constants
import com.norvora.testing.click
import com.norvora.testing.text
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Browsing carers on the dashboard's carers tab, and the location the search uses. */
class BrowseCarersTest : CarerTest() {

    @Test
    fun carersNearestFirstAndByCareType() {
        carer(102).getAsJsonObject("rates").apply { addProperty("live_in_day", 0); addProperty("live_in_week", 0) }
        val dashboard = dashboard()
        // Without a fix, the search starts from the default coordinates (central London).
        dashboard.awaitCarers("Owen P", "Marta K", "Grace O")
        val owen = dashboard.row("Owen P")
        assertEquals("132.3 miles away", owen.findViewById<android.widget.TextView>(R.id.tv_miles_text).text.toString())
        assertEquals("£20/hour", owen.findViewById<android.widget.TextView>(R.id.tv_salary_text).text.toString())

        dashboard.click(R.id.btn_live_in)
        dashboard.awaitCarers("Marta K", "Grace O")
        dashboard.click(R.id.btn_all)
        dashboard.awaitCarers("Owen P", "Marta K", "Grace O")
    }

    @Test
    fun pagesLoadOnScrollAndPullToRefreshReloads() {
        backend.state.section("config").addProperty("carer_list_page_size", 2)
        val dashboard = dashboard()
        // The first page holds two carers; binding them asks for the next page.
        dashboard.awaitCarers("Owen P", "Marta K", "Grace O")

        carer(103).addProperty("is_deleted", true)
        val swipe = dashboard.findViewById<SwipeRefreshLayout>(R.id.swipeContainer_carers)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        dashboard.awaitCarers("Owen P", "Grace O")
    }

    /**
     * With location allowed, LocationDetector asks Play services' fused location for a fix; Robolectric has no Play
     * services, so that request fails and the search stays at the default coordinates. The place search moves it.
     */
    @Test
    fun defaultLocationThenPlaceSearch() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val dashboard = dashboard()
        dashboard.awaitCarers("Owen P", "Marta K", "Grace O")
        assertEquals(51.509865, Constants.LATITUDE, 0.0)

        dashboard.click(R.id.tvSearch)
        assertEquals("GB", shadowOf(dashboard).peekNextStartedActivityForResult().intent.getStringExtra(Autocomplete.EXTRA_COUNTRY))
        // The test plays the picker: the user chose Leeds.
        val leeds = Place.builder().setDisplayName("Leeds").setLocation(LatLng(53.8008, -1.5491)).build()
        dashboard.answer(AutocompleteActivity::class.java, Activity.RESULT_OK, Intent().putExtra(Autocomplete.EXTRA_PLACE, leeds))

        dashboard.awaitCarers("Grace O", "Marta K", "Owen P")
        assertEquals("Leeds", dashboard.text(R.id.tvSearch))
        assertEquals("Leeds", Constants.POSTCODE)
    }
}
