/*
 * Checks the dashboard's agreements tab: the order and status labels of the three seeded
 * agreements, the name search, the empty state, and the tap through to the detail screen. The
 * dashboard is built directly from its launch intent after signing in, and the tab is chosen by
 * setting the bottom navigation's selected item. A RecyclerView lays out only the rows that fit,
 * so the tall screen is what makes childCount equal the number of agreements.
 */
package com.norvora.agreements

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norvora.R
import com.norvora.testing.AppTest
import com.norvora.ui.activities.AgreementDetailActivity
import com.norvora.ui.activities.DashboardActivity
import com.norvora.testing.signInAsAlice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** The dashboard's agreements tab lists, searches and opens the client's agreements. */
@Config(qualifiers = "h1200dp") // a tall screen: every row of the lists is laid out
class AgreementListTest : AppTest() {

    /**
     * Reads the name of each laid-out row. On the tall screen that is every row of the list.
     */
    private fun rowNames(list: RecyclerView) = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(R.id.tv_user_name).text.toString()
    }

    @Test
    fun listsSearchesAndOpensAnAgreement() {
        signInAsAlice()
        val dashboard = Robolectric.buildActivity(
            DashboardActivity::class.java, DashboardActivity.launchDashboardActivity(app)
        ).setup().get()
        dashboard.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.nav_agreements
        // This is a lambda, so each check finds the list view afresh. The view can be missing
        // before the tab is built, hence the safe call in the first wait.
        val list = { dashboard.findViewById<RecyclerView>(R.id.rv_agreement_carer) }
        idleUntil { list()?.childCount == 3 }
        // newest first, each with its status
        assertEquals(listOf("Grace Okafor (Grace O)", "Owen Price (Owen P)", "Marta Kowalska (Marta K)"), rowNames(list()))
        assertEquals("Pending your approval",
            list().getChildAt(0).findViewById<TextView>(R.id.tv_pending_client_approval).text.toString())
        assertEquals("Approved", list().getChildAt(1).findViewById<TextView>(R.id.tv_agreement_approved).text.toString())

        val search = dashboard.findViewById<EditText>(R.id.tvSearch)
        // Lower-case "price" must find Owen Price, so the search matches part of a name regardless
        // of case.
        search.setText("price")
        idleUntil { list().childCount == 1 }
        assertEquals(listOf("Owen Price (Owen P)"), rowNames(list()))

        search.setText("nobody")
        // With no match, the list is hidden and the no-agreements message is shown instead.
        idleUntil { !list().isShown }
        assertEquals(View.VISIBLE, dashboard.findViewById<View>(R.id.tv_no_agreements).visibility)

        search.setText("")
        idleUntil { list().isShown && list().childCount == 3 }
        // Row 1 is Owen Price's agreement, id 302, as the intent extra then confirms.
        list().getChildAt(1).performClick()
        val detail = follow(dashboard, AgreementDetailActivity::class.java).get()
        assertEquals(302, detail.intent.getIntExtra("AgreementId", 0))
        idleUntil { detail.findViewById<TextView>(R.id.tv_agreement_number).text == "AG000302" }
        assertTrue(detail.findViewById<View>(R.id.btn_agreement_download).isShown)
    }
}
