/*
 * Checks the dashboard's navigation: a splash start that lands on the carer tab, bottom tabs that
 * swap fragments in the container, and popup-menu entries that each open their screen. menu and
 * expect let each step wait until the container holds the expected type. Signed in, every tab and
 * entry is walked in turn, and the settings screen leads on to two more screens. Signed out, an
 * account tab starts the sign-in screen and leaves the carer tab shown.
 */
package com.norvora.dashboard

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norvora.R
import com.norvora.testing.AppTest
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.EmergencyContacts
import com.norvora.ui.activities.SplashActivity
import com.norvora.ui.activities.UserLoginActivity
import com.norvora.ui.fragments.AgreementFragment
import com.norvora.ui.fragments.CarerFragment
import com.norvora.ui.fragments.ChatWithCarersFragment
import com.norvora.ui.fragments.ClientNotificationFragment
import com.norvora.ui.fragments.CostCalculatorFragment
import com.norvora.ui.fragments.IntroMeetingFragment
import com.norvora.ui.fragments.JobsPostedFragment
import com.norvora.ui.fragments.MyFavouriteCarerFragment
import com.norvora.ui.fragments.NotificationControlFragment
import com.norvora.ui.fragments.PrivacyPolicyFragment
import com.norvora.ui.fragments.RecommendCarerFragment
import com.norvora.ui.fragments.SettingsFragment
import com.norvora.ui.fragments.ShiftsFragment
import com.norvora.ui.fragments.UserProfileFragment
import com.norvora.ui.fragments.WebViewFragment
import com.norvora.testing.signInAsAlice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPopupMenu
import java.util.concurrent.TimeUnit

/** The app's start opens the dashboard on the carer tab; each tab and menu entry opens its screen. */
class DashboardTest : AppTest() {

    /**
     * Reads the title bar text that the dashboard sets for the current screen.
     */
    private fun DashboardActivity.title() = findViewById<TextView>(R.id.tv_dashboard_title).text.toString()

    /**
     * Opens the real popup and hands the chosen item straight to its click listener through the
     * Robolectric shadow, since the popup is not drawn for clicking. The condition that is already
     * true only lets queued main-thread work, such as the fragment swap, run.
     */
    private fun DashboardActivity.menu(itemId: Int) {
        findViewById<TextView>(R.id.tv_menu).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(itemId))
        idleUntil { true }
    }

    /**
     * Waits until the fragment in the container is an instance of type, so a swap that is still in
     * progress is not taken as a failure.
     */
    private fun DashboardActivity.expect(type: Class<out Fragment>) = idleUntil { type.isInstance(screen()) }

    @Test
    fun startOpensTheCarerTabAndEveryTabAndMenuEntryItsScreen() {
        signInAsAlice()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Moves the main looper's clock forward by 600 ms, so work the splash posted with a delay
        // of up to that long runs before the dashboard is followed.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        val dashboard = follow(splash, DashboardActivity::class.java).get()
        dashboard.expect(CarerFragment::class.java)
        assertEquals("Find a carer", dashboard.title())
        // the profile loaded at start names the user
        idleUntil { dashboard.findViewById<TextView>(R.id.tv_user_name).text == "Alice M" }

        // Each pair sets the selected tab and waits for its fragment. Ending on nav_carers returns
        // the dashboard to its starting tab before the menu is tried.
        val tabs = dashboard.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        listOf(
            R.id.nav_jobs to JobsPostedFragment::class.java, R.id.nav_shifts to ShiftsFragment::class.java,
            R.id.nav_agreements to AgreementFragment::class.java, R.id.nav_profile to UserProfileFragment::class.java,
            R.id.nav_carers to CarerFragment::class.java,
        ).forEach { (tab, type) ->
            tabs.selectedItemId = tab
            dashboard.expect(type)
        }

        // signed in: the menu has no "Log in"
        dashboard.findViewById<TextView>(R.id.tv_menu).performClick()
        // The menu is opened once only to check the hidden entry; each later entry reopens it
        // through menu().
        assertFalse(ShadowPopupMenu.getLatestPopupMenu().menu.findItem(R.id.menu_login).isVisible)
        listOf(
            R.id.menu_notifications to ClientNotificationFragment::class.java,
            R.id.menu_messages to ChatWithCarersFragment::class.java,
            R.id.menu_intro_meetings to IntroMeetingFragment::class.java,
            R.id.menu_favourite_carers to MyFavouriteCarerFragment::class.java,
            R.id.menu_recommend_carer to RecommendCarerFragment::class.java,
            R.id.menu_cost_calculator to CostCalculatorFragment::class.java,
            R.id.menu_emergency_contacts to EmergencyContacts::class.java,
            R.id.menu_faq to WebViewFragment::class.java,
            R.id.menu_settings to SettingsFragment::class.java,
        ).forEach { (item, type) ->
            dashboard.menu(item)
            dashboard.expect(type)
        }

        // the settings lead on to the notification preferences and the privacy policy
        dashboard.findViewById<TextView>(R.id.tv_settings_notification_preferences).performClick()
        dashboard.expect(NotificationControlFragment::class.java)
        // The settings are opened again because the notification preferences replaced them in the
        // container.
        dashboard.menu(R.id.menu_settings)
        dashboard.findViewById<TextView>(R.id.tv_settings_privacy_policy).performClick()
        dashboard.expect(PrivacyPolicyFragment::class.java)
    }

    @Test
    fun signedOutTheCarerTabOpensAndAnAccountTabAsksToSignIn() {
        val dashboard = openDashboard()
        dashboard.expect(CarerFragment::class.java)
        // Signed out, choosing the jobs tab must start sign-in and must not swap the fragment,
        // which the next two lines check, along with a hidden messages count.
        dashboard.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.nav_jobs
        assertEquals(UserLoginActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component?.className)
        assertTrue(dashboard.screen() is CarerFragment)
        assertFalse(dashboard.findViewById<TextView>(R.id.tv_dashboard_msg_count).isShown)
    }
}
