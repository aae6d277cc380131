/*
 * Tests the data-use consent screen, the notification preferences, and the privacy and terms
 * documents. consentAccepted signs in, takes the consent screen the dashboard started, presses
 * Accept and answers the permission request by hand; each consent test differs only in the grant
 * results it passes. The preference tests reach the settings through the dashboard's popup menu
 * and read what was saved from the backend's notification_preferences row for user 501.
 * Constants.mIsPrivacyPolicy is static state that outlasts a test, so it is reset after each one.
 */
package com.norvora.profile

import android.Manifest
import android.content.pm.PackageManager
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.norvora.R
import com.norvora.account.alert
import com.norvora.testing.AppTest
import com.norvora.testing.click
import com.norvora.testing.message
import com.norvora.account.signInScreen
import com.norvora.account.started
import com.norvora.base.enums.UserConsentStatus
import com.norvora.base.utils.Constants
import com.norvora.base.utils.SharedPref
import com.norvora.dashboard.openDashboard
import com.norvora.dashboard.screen
import com.norvora.stubs.backend.bool
import com.norvora.stubs.backend.int
import com.norvora.stubs.backend.objects
import com.norvora.stubs.backend.str
import com.norvora.ui.activities.DashboardActivity
import com.norvora.ui.activities.PermissionAndDataConsentActivity
import com.norvora.ui.activities.PrivacyPolicyActivity
import com.norvora.ui.activities.RegisterActivity
import com.norvora.ui.fragments.NotificationControlFragment
import com.norvora.ui.fragments.PrivacyPolicyFragment
import com.norvora.testing.signInAsAlice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** The permission and data-use consent, the notification preferences, and the privacy policy and terms. */
class ConsentAndSettingsTest : AppTest() {

    /** The dashboard keeps which document the privacy screen shows in Constants. */
    @After
    fun restoreDocumentChoice() {
        // Resetting it keeps one test's choice of document from leaking into the next.
        Constants.mIsPrivacyPolicy = false
    }

    /**
     * Alice agreed to marketing but never to data use: the carer tab opens the consent screen; Accept asks for the
     * permissions, which are answered with [grantResults].
     */
    private fun consentAccepted(grantResults: IntArray): PermissionAndDataConsentActivity {
        signInAsAlice()
        openDashboard()
        // started takes the intent the dashboard launched for the consent screen.
        val request = started(PermissionAndDataConsentActivity::class.java)
        // The consent settings must be saved to SharedPref before the screen is built, so the test
        // waits for them.
        idleUntil { SharedPref.read("userConsent", "").isNotEmpty() }
        val consent = Robolectric.buildActivity(PermissionAndDataConsentActivity::class.java, request).setup().get()
        val config = backend.state.section("config").getAsJsonObject("user_consent")
        // The screen's description is the user_permission_disclosure text from the backend's
        // configuration.
        assertEquals(config.str("user_permission_disclosure"),
            consent.findViewById<TextView>(R.id.tv_permission_general_description).text.toString())
        // The list shows two permission items.
        assertEquals(2, consent.findViewById<RecyclerView>(R.id.rv_permission_items_list).adapter!!.itemCount)

        // the system asks at once and is answered while the saving of the consent is still under way (the stand-in
        // answers it only after this block)
        synchronized(backend.state) {
            consent.findViewById<View>(R.id.btn_permission_agree_and_continue).performClick()
            val asked = shadowOf(consent).lastRequestedPermission
            // The request uses the activity's own PERMISSION_CODE, which the result below must
            // match.
            assertEquals(consent.PERMISSION_CODE, asked.requestCode)
            assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR), asked.requestedPermissions.toList())
            // Robolectric records the request but does not answer it, so the result callback is
            // called directly with the same code and permissions.
            consent.onRequestPermissionsResult(consent.PERMISSION_CODE, asked.requestedPermissions, grantResults)
        }
        return consent
    }

    @Test
    fun acceptRecordsTheConsentAndAllPermissionsGrantedGoOn() {
        // All three permissions are granted.
        val consent = consentAccepted(IntArray(3) { PackageManager.PERMISSION_GRANTED })
        // The response is saved as CONSENT_GIVEN's id.
        assertEquals(UserConsentStatus.CONSENT_GIVEN.id, SharedPref.read("userConsentResponse", -1))
        assertTrue(started(DashboardActivity::class.java).getBooleanExtra("isFromTyucrOrDolfo", false))

        idleUntil { consent.isFinishing }
        // The screen finishes with result code 100 after the consent is saved.
        assertEquals(100, shadowOf(consent).resultCode)
        // The consent is recorded both on the backend's user and in SharedPref.
        assertTrue(backend.state.user(501)!!.bool("is_user_consent_added"))
        assertTrue(SharedPref.read("is_user_consent_added", false))
    }

    @Test
    fun aDeniedPermissionShowsWhyItIsNeeded() {
        val consent = consentAccepted(
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        assertEquals(consent.getString(R.string.permission_needed_for_features), alert(consent)!!.message)
        assertEquals(UserConsentStatus.CONSENT_NOT_GIVEN.id, SharedPref.read("userConsentResponse", -1))
        // Every activity started from the app is drained, and none may be the dashboard.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.component?.className == DashboardActivity::class.java.name })
    }

    private fun DashboardActivity.settingsFromMenu() {
        findViewById<TextView>(R.id.tv_menu).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The popup's click is not simulated, so its listener is called directly with the settings
        // item.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.menu_settings))
        // The settings screen is ready once its notification preferences row exists.
        idleUntil { findViewById<View?>(R.id.tv_settings_notification_preferences) != null }
    }

    private fun DashboardActivity.openPreferences(): RecyclerView {
        findViewById<TextView>(R.id.tv_settings_notification_preferences).performClick()
        // The list has four rows: the master switch at position 0 and three sections at 1 to 3.
        idleUntil { screen() is NotificationControlFragment && findViewById<RecyclerView?>(R.id.rv_search_carer)?.adapter?.itemCount == 4 }
        return findViewById(R.id.rv_search_carer)
    }

    /** The row at [position], scrolled into view. */
    private fun RecyclerView.row(position: Int): View {
        // RecyclerView binds only the rows in view, so the row is scrolled to first and the test
        // waits until it has a holder.
        scrollToPosition(position)
        idleUntil { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun RecyclerView.switch(position: Int) = row(position).findViewById<SwitchMaterial>(R.id.notification_switch)

    /** The saved sections of user 501 by id. */
    private fun saved() = backend.state.first("notification_preferences", "user_id", 501)!!
        .objects("sections").associateBy { it.int("sectionId") }

    @Test
    fun switchesAreSavedAndReadBackAndTheMasterDisablesTheRest() {
        signInAsAlice()
        val dashboard = openDashboard()
        dashboard.settingsFromMenu()
        var list = dashboard.openPreferences()
        // The section at list position 2 is "Messages", which the checks below find as saved
        // section 3.
        assertEquals("Messages", list.row(2).findViewById<TextView>(R.id.tv_notification).text.toString())

        // a row of a section: "Meeting requests" off
        val rows = list.row(2).findViewById<RecyclerView>(R.id.rv_sub_menu)
        assertEquals("Meeting requests", rows.row(1).findViewById<TextView>(R.id.tv_sub_notification).text.toString())
        // Turning off row 32 leaves its section, 3, switched on.
        rows.row(1).findViewById<SwitchMaterial>(R.id.sub_notification_switch).performClick()
        idleUntil { !saved().getValue(3).objects("expandRows").first { it.int("rowId") == 32 }.bool("notificationStatus") }
        assertTrue(saved().getValue(3).bool("notificationStatus"))

        // the master switch off: every section off, their switches disabled
        list.switch(0).performClick()
        idleUntil { saved().values.none { it.bool("notificationStatus") } }
        // The whole list is dimmed to half alpha when the master is off.
        idleUntil { list.alpha == 0.5f }
        (1..3).forEach { assertFalse(list.switch(it).isEnabled) }

        // read back on a later visit (Back returns to the settings)
        dashboard.mIMGViewAllShiftBack.performClick()
        idleUntil { dashboard.findViewById<View?>(R.id.tv_settings_notification_preferences) != null }
        // The list is built again on the second visit, so the off and disabled switches must come
        // from what was saved.
        list = dashboard.openPreferences()
        assertFalse(list.switch(0).isChecked)
        (1..3).forEach { assertFalse(list.switch(it).isChecked || list.switch(it).isEnabled) }
    }

    @Test
    fun settingsShowThePrivacyPolicyAndTheTerms() {
        signInAsAlice()
        val dashboard = openDashboard()
        // The document's text view is read anew on each call because it is refilled when the
        // document changes.
        fun shown() = dashboard.findViewById<TextView>(R.id.tv_terms_privacy).text.toString()
        dashboard.settingsFromMenu()
        dashboard.findViewById<TextView>(R.id.tv_settings_privacy_policy).performClick()
        idleUntil { dashboard.screen() is PrivacyPolicyFragment && shown().contains("We never sell your information.") }
        // The dashboard's title changes to the privacy policy label.
        assertEquals(dashboard.getString(R.string.privacy_policy_lebal), dashboard.findViewById<TextView>(R.id.tv_dashboard_title).text.toString())

        dashboard.settingsFromMenu()
        dashboard.findViewById<TextView>(R.id.tv_settings_terms).performClick()
        idleUntil { dashboard.screen() is PrivacyPolicyFragment && shown().contains("You must be 18 or over") }
        // The terms replace the policy's text rather than being added after it.
        assertFalse(shown().contains("We never sell"))
    }

    /** The links of the sign-up terms open the document they name in PrivacyPolicyActivity. */
    @Test
    fun aTermsLinkOpensItsDocument() {
        val login = signInScreen()
        login.click(R.id.btnRegister)
        // The register screen is built from the intent the login screen's button started.
        val register = Robolectric.buildActivity(RegisterActivity::class.java, started(RegisterActivity::class.java)).setup().get()
        val label = register.findViewById<TextView>(R.id.tuyn_terms_label)
        // Each URLSpan is keyed by the words it covers, so links can be looked up by their visible
        // text.
        val links = (label.text as Spanned).let { it.getSpans(0, it.length, URLSpan::class.java).associateBy { span -> it.subSequence(it.getSpanStart(span), it.getSpanEnd(span)).toString() } }

        fun open(link: String): String {
            // URLSpan.onClick starts a view intent for its URL, and the next line checks that it
            // resolves to PrivacyPolicyActivity.
            links.getValue(link).onClick(label)
            val view = shadowOf(register).nextStartedActivity
            assertEquals(PrivacyPolicyActivity::class.java.name, app.packageManager.resolveActivity(view, 0)!!.activityInfo.name)
            val screen = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, view).setup().get()
            val text = screen.findViewById<TextView>(R.id.tv_terms_privacy)
            // The document's text loads after the screen opens, so the test waits for it.
            idleUntil { text.text.isNotEmpty() }
            // Title and text are joined with "|" so that one string can check both.
            return screen.findViewById<TextView>(R.id.tv_screen_title).text.toString() + "|" + text.text
        }
        val privacy = open("Privacy Policy")
        assertTrue(privacy.startsWith(register.getString(R.string.privacy_policy_lebal) + "|") && privacy.contains("We never sell your information."))
        val terms = open("Terms and Conditions")
        assertTrue(terms.startsWith(register.getString(R.string.terms) + "|") && terms.contains("You must be 18 or over"))
    }
}
