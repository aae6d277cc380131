/*
 * Signs in, opens the dashboard's profile tab and checks what the profile screen shows from the
 * backend's user record 501. It also checks the values that the load leaves for other screens in
 * SharedPref and in the activity. Any edit to the user record must come before openProfileTab,
 * because the screen reads the record when it loads. The text helper reads views from whichever
 * fragment sits in the dashboard's container, so it only gives profile fields after the tab has
 * switched.
 */
package com.norvora.profile

import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norvora.R
import com.norvora.base.utils.SharedPref
import com.norvora.ui.activities.DashboardActivity
import com.norvora.testing.AppTest
import com.norvora.testing.signInAsAlice
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class ProfileTest : AppTest() {

    private fun openProfileTab(): DashboardActivity {
        signInAsAlice()
        val dashboard = Robolectric.buildActivity(
            DashboardActivity::class.java, DashboardActivity.launchDashboardActivity(app)
        ).setup().get()
        // Setting selectedItemId on the bottom bar selects the profile item in code, with no tap
        // needed.
        dashboard.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.nav_profile
        // tv_email is looked up as nullable because the profile view may not exist yet. Non-empty
        // email text is the sign that the account data has been bound.
        idleUntil { dashboard.findViewById<TextView?>(R.id.tv_email)?.text?.isNotEmpty() == true }
        return dashboard
    }

    /** A text of the screen shown in the dashboard's container. */
    private fun DashboardActivity.text(id: Int) =
        supportFragmentManager.findFragmentById(R.id.container)!!.requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun profileTabShowsTheAccountMarksWhatIsMissingAndCachesIt() {
        val user = backend.state.user(501)!!
        // A blank nationality and a blank nationality value both make the screen fall back to the
        // info_pending text, as asserted below.
        user.addProperty("nationality", "")
        user.addProperty("nationality_value", "")
        val dashboard = openProfileTab()

        assertEquals("Alice Morgan", dashboard.text(R.id.tv_user_name))
        assertEquals("alice.morgan@example.com", dashboard.text(R.id.tv_email))
        assertEquals("07700900123", dashboard.text(R.id.tv_mobile_number))
        assertEquals("United Kingdom", dashboard.text(R.id.tv_country_of_resi))
        assertEquals("Self-funded", dashboard.text(R.id.tv_type_funding))
        assertEquals(dashboard.getString(R.string.info_pending), dashboard.text(R.id.tv_nationality))
        assertEquals(dashboard.getString(R.string.info_pending), dashboard.text(R.id.tv_birth_date))
        // the header and the values other screens read
        assertEquals("Alice M", dashboard.mTVUserName.text.toString())
        // SharedPref.read is given an empty default, so a key that was never written fails these
        // checks.
        assertEquals("Alice", SharedPref.read("firstName", ""))
        assertEquals("GB", SharedPref.read("country_of_residenceKey", ""))
        assertEquals("LS6 3HN", SharedPref.read("userPostCodeCareSeeker", ""))
        // getUserData exposes the user held by the activity after the same load, so its fields
        // match the backend record.
        assertEquals("Morgan", dashboard.getUserData().data?.lastName)
    }
}
