/*
 * Checks favouriting carers with the heart on each dashboard row, and the favourite carers list
 * reached through the dashboard menu. Both tests sign in as the seeded client, user 501, and read
 * the outcome from the backend's favourite_carers table through favourites(). Each toggle is saved
 * asynchronously, so the tests wait with idleUntil rather than asserting at once. The second test
 * builds two favourites, narrows the favourites list with the search field, checks the intent a
 * row starts, and then unfavourites from that list.
 */
package com.norvora.carers

import android.view.View
import android.widget.EditText
import com.norvora.R
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.ProfileActivity
import com.norvora.testing.idleMain
import com.norvora.testing.click
import com.norvora.testing.signInAsAlice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** The heart on a carer row, and the favourite carers list from the dashboard's menu. */
class FavouriteCarersTest : CarerTest() {

    /**
     * Carer ids favourited by user 501, in table order; the list comparisons below depend on that
     * order.
     */
    private fun favourites(): List<Int> =
        backend.state.where("favourite_carers", "user_id", 501).map { it.get("carer_id").asInt }

    private fun DashboardActivity.openFavourites() {
        click(R.id.tv_menu)
        // Tapping the menu view only opens a popup, so the favourites item is fired through
        // Robolectric's record of the latest PopupMenu.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.menu_favourite_carers, 0)
        idleMain()
    }

    @Test
    fun heartFavouritesAndUnfavourites() {
        signInAsAlice()
        val dashboard = dashboard()
        dashboard.awaitCarers("Owen P", "Marta K", "Grace O")
        assertTrue(dashboard.row("Grace O").findViewById<View>(R.id.img_favourite).isShown)

        dashboard.row("Grace O").clickChild(R.id.img_favourite)
        // Grace O's row belongs to carer 101; a second tap on the same heart removes the entry and
        // leaves the table empty.
        idleUntil { favourites() == listOf(101) }
        dashboard.row("Grace O").clickChild(R.id.img_favourite)
        idleUntil { favourites().isEmpty() }
    }

    @Test
    fun favouritesListSearchAndProfile() {
        signInAsAlice()
        val dashboard = dashboard()
        dashboard.awaitCarers("Owen P", "Marta K", "Grace O")
        dashboard.row("Grace O").clickChild(R.id.img_favourite)
        dashboard.row("Owen P").clickChild(R.id.img_favourite)
        idleUntil { favourites().size == 2 }

        dashboard.openFavourites()
        dashboard.awaitCarers("Owen P", "Grace O")
        // Lower-case "grace" still matches "Grace O", so the list search ignores case.
        dashboard.findViewById<EditText>(R.id.EtSearch).setText("grace")
        dashboard.awaitCarers("Grace O")

        dashboard.row("Grace O").performClick()
        // peek leaves the intent in the queue; only its target class and the carerId extra are
        // checked.
        val next = shadowOf(dashboard).peekNextStartedActivity()
        assertEquals(ProfileActivity::class.java.name, next.component?.className)
        assertEquals(101, next.getIntExtra("carerId", 0))

        dashboard.row("Grace O").clickChild(R.id.img_favourite)
        // Unfavouriting from this list leaves carer 102, the other favourite.
        idleUntil { favourites() == listOf(102) }
    }
}
